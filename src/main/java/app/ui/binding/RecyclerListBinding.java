/*
 * Binds a list layout holding a RecyclerView and a footer handled by AbstractTrack. bind checks
 * the RecyclerView first and then the footer, throwing a NullPointerException that names the first
 * missing one. inflate builds LayoutResIds.recyclerListLayout, attaches it when asked, and binds
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class RecyclerListBinding {
    private final ConstraintLayout rootLayout;

    public final RecyclerView recyclerView;
    /**
     * Holds the result of AbstractTrack.bind on the footer view rather than the view itself.
     */
    public final AbstractTrack footerSection;

    private RecyclerListBinding(
            ConstraintLayout rootLayout,
            RecyclerView recyclerView,
            AbstractTrack footerSection
    ) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.footerSection = footerSection;
    }

    public static @NonNull  RecyclerListBinding bind(View view) {
        int id;
        missingId: {
            id = IdResIds.listRecyclerView;
            RecyclerView recyclerView =
                    (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) break missingId;

            id = IdResIds.listFooter;
            View footerView =
                    ViewBindings.findChildViewById(view, id);
            if (footerView == null) break missingId;
            // Reached only after the RecyclerView was found, so a missing footer is reported only
            // when the list itself exists.
            AbstractTrack footerSection = AbstractTrack.bind(footerView);

            return new RecyclerListBinding(
                    (ConstraintLayout) view,
                    recyclerView,
                    footerSection
            );
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RecyclerListBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attach
    ) {
        // Passing parent while attachToRoot is false lets the inflater create layout parameters
        // for parent without adding the view; the addView below does that when attach is true, and
        // then parent must be non-null.
        @NonNull View root = inflater.inflate(LayoutResIds.recyclerListLayout, parent, false);

        if (attach) parent.addView(root);

        return bind(root);

    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
