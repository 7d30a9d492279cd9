/*
 * Binds a layout made of a nested ConstraintLayout and a label TextView. bind finds both children
 * in order and throws naming the first missing one. The two inflate overloads inflate
 * LayoutResIds.labeledTextLayout and delegate to bind, the single-argument one with no parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class LabeledTextBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Looked up by IdResIds.labeledContentLayout, so it is a child distinct from rootLayout.
     */
    public final ConstraintLayout contentLayout;
    public final TextView labelText;

    private LabeledTextBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout contentLayout,
            TextView labelText
    ) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.labelText = labelText;
    }

    public static LabeledTextBinding bind(@NonNull View view) {
        int id;
        // The break sends control past the return with id still set to the ID being checked, and
        // the code after the block turns that ID into the exception message.
        missingId: {
            id = IdResIds.labeledContentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) break missingId;

            id = IdResIds.labeledText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelText == null) break missingId;

            return new LabeledTextBinding(
                    (ConstraintLayout) view,
                    contentLayout,
                    labelText
            );
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        // getResourceName turns the numeric ID into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    public static LabeledTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    public static LabeledTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {

        View root = inflater.inflate(LayoutResIds.labeledTextLayout, parent, false);

        // parent is @Nullable, yet it is dereferenced when attachToParent is true, so callers must
        // pass a real parent whenever they ask to attach.
        if (attachToParent) parent.addView(root);

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
