/*
 * Gives typed access to the views of the form-with-web layout. bind looks up nine required
 * children under a ConstraintLayout root in a fixed order, stops at the first one that is missing,
 * and throws with that child's resource name. inflate builds the layout from
 * LayoutResIds.formWebLayout, adds it to a parent when asked, and then calls bind. Every field is
 * final, so the object reflects the view tree as it was when bind ran.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class FormWebBinding {
    /**
     * Same object as the view passed to bind, cast to ConstraintLayout, and exposed only through
     * getRoot.
     */
    private final ConstraintLayout rootLayout;

    public final Button actionButton;
    /**
     * Holds the result of AbstractTrack.bind on the header child, not the child view itself.
     */
    public final AbstractTrack headerSection;
    public final EditText inputField;
    /**
     * Found by its own ID under the root, so unlike the contentLayout of some sibling bindings it
     * is a different view from rootLayout.
     */
    public final ConstraintLayout contentLayout;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final TextView hintText;
    public final TextView footerText;
    public final WebView webView;

    private FormWebBinding(
            ConstraintLayout rootLayout,
            Button actionButton,
            AbstractTrack headerSection,
            EditText inputField,
            ConstraintLayout contentLayout,
            ProgressBar progressBar,
            TextView statusText,
            TextView hintText,
            TextView footerText,
            WebView webView
    ) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.headerSection = headerSection;
        this.inputField = inputField;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.hintText = hintText;
        this.footerText = footerText;
        this.webView = webView;
    }

    /**
     * Each step stores the ID it is about to look up in id before searching, so when a lookup
     * returns null the break leaves id naming exactly that missing view. Lookups run in field
     * order starting with the button, and only the first missing view is reported. A view with the
     * right ID but the wrong class fails its cast with ClassCastException instead.
     */
    public static FormWebBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = IdResIds.formActionButton;
            Button btn = (Button) ViewBindings.findChildViewById(view, id);
            if (btn == null) break missingId;

            id = IdResIds.formHeader;
            View headerView =
                    ViewBindings.findChildViewById(view, id);
            if (headerView == null) break missingId;
            // Runs only after the header view is known to be non-null, so whatever
            // AbstractTrack.bind does with a bad header happens inside that call, not through the
            // missingId path.
            AbstractTrack header = AbstractTrack.bind(headerView);

            id = IdResIds.formInputField;
            EditText input = (EditText) ViewBindings.findChildViewById(view, id);
            if (input == null) break missingId;

            id = IdResIds.formContentLayout;
            ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (layout == null) break missingId;

            id = IdResIds.formProgressBar;
            ProgressBar bar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (bar == null) break missingId;

            id = IdResIds.formStatusText;
            TextView status = (TextView) ViewBindings.findChildViewById(view, id);
            if (status == null) break missingId;

            id = IdResIds.formHintText;
            TextView hint = (TextView) ViewBindings.findChildViewById(view, id);
            if (hint == null) break missingId;

            id = IdResIds.formFooterText;
            TextView footer = (TextView) ViewBindings.findChildViewById(view, id);
            if (footer == null) break missingId;

            // IdResIds.webView is also used by WebPageBinding, so both layouts share this ID for
            // their WebView.
            id = IdResIds.webView;
            WebView web = (WebView) ViewBindings.findChildViewById(view, id);
            if (web == null) break missingId;

            // The root itself is cast here, after all children were found, so a root that is not a
            // ConstraintLayout fails only once every child lookup has succeeded.
            return new FormWebBinding(
                    (ConstraintLayout) view,
                    btn,
                    header,
                    input,
                    layout,
                    bar,
                    status,
                    hint,
                    footer,
                    web
            );
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with attachToRoot false so that parent only supplies layout parameters, then adds
     * the view itself when attach is true; with attach true, parent must be non-null or addView
     * throws NullPointerException.
     */
    public static FormWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        @NonNull View root = inflater.inflate(LayoutResIds.formWebLayout, parent, false);

        if (attach) parent.addView(root);

        return bind(root);

    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
