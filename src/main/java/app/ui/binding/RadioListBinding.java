/*
 * Binds a screen that combines a RecyclerView, a radio group with two radio buttons, a button,
 * three icons, several texts, an inner layout and a header handled by AbstractTrack. bind checks
 * fourteen children in a fixed order, so only the first missing one is named in the thrown
 * NullPointerException. inflate builds LayoutResIds.radioListLayout, attaches it to parent when
 * asked, and binds it. getRoot returns the root that was passed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class RadioListBinding {
    private final ConstraintLayout rootLayout;

    public final RecyclerView recyclerView;
    public final Button firstButton;
    public final TextView titleText;
    /**
     * Held separately from firstRadio and secondRadio; bind looks each up by its own ID and does
     * not check that the two radio buttons sit inside this group.
     */
    public final RadioGroup radioGroup;
    public final TextView subtitleText;
    public final TextView captionText;
    /**
     * A distinct child found by IdResIds.radioListInnerLayout, not the root.
     */
    public final ConstraintLayout innerLayout;
    public final RadioButton firstRadio;
    /**
     * Result of AbstractTrack.bind on the header view, which is looked up between the two radio
     * buttons.
     */
    public final AbstractTrack sectionHeader;
    public final RadioButton secondRadio;
    /**
     * The three ImageViews share a type, so only the ID each lookup uses ties a field to its view.
     */
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final TextView detailText;

    /**
     * Parameters are positional and many share a type: three ImageViews, four TextViews and two
     * RadioButtons. Swapping two of the same type in the call in bind still compiles but mixes up
     * the fields, so keep that call in the same order as these parameters.
     */
    private RadioListBinding(
            ConstraintLayout rootLayout,
            RecyclerView recyclerView,
            Button firstButton,
            TextView titleText,
            RadioGroup radioGroup,
            TextView subtitleText,
            TextView captionText,
            ConstraintLayout innerLayout,
            RadioButton firstRadio,
            AbstractTrack sectionHeader,
            RadioButton secondRadio,
            ImageView firstIcon,
            ImageView secondIcon,
            ImageView thirdIcon,
            TextView detailText
    ) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.firstButton = firstButton;
        this.titleText = titleText;
        this.radioGroup = radioGroup;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.innerLayout = innerLayout;
        this.firstRadio = firstRadio;
        this.sectionHeader = sectionHeader;
        this.secondRadio = secondRadio;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.detailText = detailText;
    }

    /**
     * Lookup order decides which view is reported when several are missing: with both the button
     * and the caption absent, the button is checked first and the method stops there.
     */
    public static RadioListBinding bind(View view) {
        int id;
        missingId: {
            // The RecyclerView is only found and stored; no adapter or layout manager is set here.
            id = IdResIds.radioListRecyclerView;
            RecyclerView recyclerView =
                    (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) break missingId;

            id = IdResIds.radioListButton;
            Button button = (Button) ViewBindings.findChildViewById(view, id);
            if (button == null) break missingId;

            id = IdResIds.radioListTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) break missingId;

            id = IdResIds.radioGroup;
            RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, id);
            if (radioGroup == null) break missingId;

            id = IdResIds.radioListSubtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) break missingId;

            id = IdResIds.radioListCaption;
            TextView captionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (captionText == null) break missingId;

            id = IdResIds.radioListInnerLayout;
            ConstraintLayout innerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (innerLayout == null) break missingId;

            id = IdResIds.firstRadio;
            RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (firstRadio == null) break missingId;

            // The header must exist before AbstractTrack.bind is called; a null view skips to the
            // throw instead.
            id = IdResIds.radioListHeader;
            View sectionHeaderView =
                    ViewBindings.findChildViewById(view, id);
            if (sectionHeaderView == null) break missingId;
            AbstractTrack sectionHeader = AbstractTrack.bind(sectionHeaderView);

            id = IdResIds.secondRadio;
            RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (secondRadio == null) break missingId;

            id = IdResIds.radioListFirstIcon;
            ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (firstIcon == null) break missingId;

            id = IdResIds.radioListSecondIcon;
            ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (secondIcon == null) break missingId;

            id = IdResIds.radioListThirdIcon;
            ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (thirdIcon == null) break missingId;

            id = IdResIds.radioListDetail;
            TextView detailText = (TextView) ViewBindings.findChildViewById(view, id);
            if (detailText == null) break missingId;

            // Arguments follow the constructor order, which matches the lookup order above.
            return new RadioListBinding(
                    (ConstraintLayout) view,
                    recyclerView,
                    button,
                    titleText,
                    radioGroup,
                    subtitleText,
                    captionText,
                    innerLayout,
                    firstRadio,
                    sectionHeader,
                    secondRadio,
                    firstIcon,
                    secondIcon,
                    thirdIcon,
                    detailText
            );
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RadioListBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attach
    ) {
        @NonNull View root = inflater.inflate(LayoutResIds.radioListLayout, parent, false);

        // Adds the view manually because the inflate call above passes false; parent must be
        // non-null here.
        if (attach) parent.addView(root);

        return bind(root);

    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
