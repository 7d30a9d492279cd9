/*
 * Binds the frame-container layout. bind casts the root to ConstraintLayout and requires one
 * FrameLayout child, and both inflate overloads build the layout from LayoutResIds.frameLayout
 * before binding it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class FrameLayoutBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Not a separate view: bind passes the root for both rootLayout and this field.
     */
    public final ConstraintLayout contentLayout;
    public final FrameLayout frameContainer;

    private FrameLayoutBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout contentLayout,
            FrameLayout frameContainer
    ) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.frameContainer = frameContainer;
    }

    public static FrameLayoutBinding bind(View view) {
        // The cast comes first, so a wrong root type fails with ClassCastException before the
        // child is searched.
        ConstraintLayout conLayout = (ConstraintLayout) view;

        int id = IdResIds.frameContainer;
        FrameLayout frameLayout =
                (FrameLayout) ViewBindings.findChildViewById(view, id);
        // With only one required child there is no labeled block; the check throws directly with
        // the child's resource name.
        if (frameLayout == null) {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new FrameLayoutBinding(conLayout, conLayout, frameLayout);
    }

    /**
     * Passes a null parent and false, so the view is created without parent layout parameters and
     * is left unattached.
     */
    public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    public static FrameLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(LayoutResIds.frameLayout, parent, false);

        // parent is @Nullable, yet it is dereferenced when attachToParent is true, so a real
        // parent is required whenever attaching is requested.
        if (attachToParent) parent.addView(root);

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
