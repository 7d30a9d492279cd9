/*
 * Binds a two-line text block, a title and a subtitle, under a ConstraintLayout root. It offers
 * bind only, so it works on views that already exist, as QuadSectionBinding does for each of its
 * four rows.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;

public final class PairTextBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Same view as rootLayout, because bind passes the cast root for both.
     */
    public final ConstraintLayout container;
    public final TextView titleText;
    public final TextView subtitleText;

    private PairTextBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout container,
            TextView titleText,
            TextView subtitleText
    ) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static PairTextBinding bind(@NonNull View view) {
        // Cast before any lookup, so a row whose root is not a ConstraintLayout fails with
        // ClassCastException from inside the binding that called this method.
        ConstraintLayout conLayout = (ConstraintLayout) view;

        // Holds the ID being looked up, so after a break it names the missing title or subtitle;
        // QuadSectionBinding's own message is never produced in that case.
        int id;
        missingId: {
            id = IdResIds.pairTitleText;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;

            id = IdResIds.pairSubtitleText;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitle == null) break missingId;

            return new PairTextBinding(
                    conLayout,
                    conLayout,
                    title,
                    subtitle
            );
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
