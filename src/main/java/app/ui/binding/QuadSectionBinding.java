/*
 * Binds a section made of a header and four rows of the same kind. bind finds each included view
 * by ID and hands it to a nested binder: AbstractTrack.bind for the header and
 * PairTextBinding.bind for every row, so a failure can come from either level. inflate builds
 * LayoutResIds.quadSectionLayout, attaches it when asked, and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class QuadSectionBinding {
    private final ConstraintLayout rootLayout;

    public final AbstractTrack headerSection;
    /**
     * Each row is a full PairTextBinding, whose own title and subtitle fields give access to that
     * row's texts.
     */
    public final PairTextBinding row1;
    public final PairTextBinding row2;
    public final PairTextBinding row3;
    public final PairTextBinding row4;

    private QuadSectionBinding(
            ConstraintLayout rootLayout,
            AbstractTrack headerSection,
            PairTextBinding row1,
            PairTextBinding row2,
            PairTextBinding row3,
            PairTextBinding row4
    ) {
        this.rootLayout = rootLayout;
        this.headerSection = headerSection;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
    }

    /**
     * Two kinds of failure are possible. A missing header or row view throws here with this
     * layout's ID, while a row that exists but lacks its title or subtitle throws from
     * PairTextBinding.bind with the inner ID. For example, if quadRow3 is present but has no
     * subtitle, the message names the pair subtitle ID, not quadRow3.
     */
    public static QuadSectionBinding bind(View view) {
        int id;
        missingId: {
            id = IdResIds.quadHeader;
            View headerView =
                    ViewBindings.findChildViewById(view, id);
            if (headerView == null) break missingId;
            AbstractTrack header = AbstractTrack.bind(headerView);

            // Rows are looked up and bound one at a time, so rows 1 and 2 are already bound when a
            // missing row 3 aborts the method, and both are then discarded.
            id = IdResIds.quadRow1;
            View row1View =
                    ViewBindings.findChildViewById(view, id);
            if (row1View == null) break missingId;
            PairTextBinding row1 = PairTextBinding.bind(row1View);

            id = IdResIds.quadRow2;
            View row2View =
                    ViewBindings.findChildViewById(view, id);
            if (row2View == null) break missingId;
            PairTextBinding row2 = PairTextBinding.bind(row2View);

            id = IdResIds.quadRow3;
            View row3View =
                    ViewBindings.findChildViewById(view, id);
            if (row3View == null) break missingId;
            PairTextBinding row3 = PairTextBinding.bind(row3View);

            id = IdResIds.quadRow4;
            View row4View =
                    ViewBindings.findChildViewById(view, id);
            if (row4View == null) break missingId;
            PairTextBinding row4 = PairTextBinding.bind(row4View);

            // The root cast happens last, after every nested bind has run.
            return new QuadSectionBinding((ConstraintLayout) view, header, row1, row2, row3, row4);
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static QuadSectionBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attach
    ) {
        @NonNull View root = inflater.inflate(LayoutResIds.quadSectionLayout, parent, false);
        // Calls addView on parent, which must be non-null when attach is true.
        if (attach) parent.addView(root);

        return bind(root);

    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
