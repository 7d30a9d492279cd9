/*
 * Binds a page with a header handled by AbstractTrack and a WebView. bind requires both children
 * and throws naming the first missing one. inflate builds LayoutResIds.webPageLayout, attaches it
 * when asked, and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class WebPageBinding {
    private final ConstraintLayout rootLayout;

    public final AbstractTrack headerSection;
    /**
     * Found by IdResIds.webView, the same ID FormWebBinding uses for its WebView.
     */
    public final WebView webView;

    private WebPageBinding(
            ConstraintLayout rootLayout,
            AbstractTrack headerSection,
            WebView webView
    ) {
        this.rootLayout = rootLayout;
        this.headerSection = headerSection;
        this.webView = webView;
    }

    public static WebPageBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = IdResIds.webPageHeader;
            View headerView =
                    ViewBindings.findChildViewById(view, id);
            if (headerView == null) break missingId;
            AbstractTrack header = AbstractTrack.bind(headerView);

            // Looked up only after the header was bound, so a page missing both views is reported
            // as missing the header.
            id = IdResIds.webView;
            WebView web = (WebView) ViewBindings.findChildViewById(view, id);
            if (web == null) break missingId;

            // The root is cast last, so a wrong root type surfaces only after both children were
            // found.
            return new WebPageBinding((ConstraintLayout) view, header, web);
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static WebPageBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attach
    ) {
        @NonNull View root = inflater.inflate(LayoutResIds.webPageLayout, parent, false);
        // Needs a non-null parent when attach is true.
        if (attach) parent.addView(root);

        return bind(root);

    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
