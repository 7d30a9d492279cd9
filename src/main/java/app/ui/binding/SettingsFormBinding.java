/*
 * Binds a settings form with three checkboxes, five buttons, seven labels, two text inputs with
 * their TextInputLayout wrappers, two spinners, a nested group layout, a LinearLayout and a header
 * handled by AbstractTrack. bind looks up the 24 children in one fixed sequence that matches the
 * constructor's parameter order, stops at the first missing one, and throws a NullPointerException
 * with its resource name. inflate builds LayoutResIds.settingsFormLayout, attaches it when asked,
 * and binds it. The public fields are declared in a different order from the constructor, so only
 * their names tie the two together.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class SettingsFormBinding {
    private final ConstraintLayout rootLayout;

    /**
     * A child found by IdResIds.settingsGroupLayout, distinct from rootLayout.
     */
    public final ConstraintLayout groupLayout;
    /**
     * The fields here are grouped by type, unlike the constructor and bind, which follow the
     * lookup sequence; adding a view means editing the field list, the constructor and bind
     * together.
     */
    public final CheckBox checkBoxFirst;
    public final CheckBox checkBoxSecond;
    public final CheckBox checkBoxThird;
    public final Button buttonFirst;
    public final Button buttonSecond;
    public final Button buttonThird;
    public final Button buttonFourth;
    public final Button buttonFifth;
    public final TextView labelFirst;
    public final TextView labelSecond;
    public final TextView labelThird;
    public final TextView labelFourth;
    public final TextView labelFifth;
    public final TextView labelSixth;
    public final TextView labelSeventh;
    /**
     * Each input is stored next to its TextInputLayout as a separate field; bind looks up each by
     * its own ID and does not check that one contains the other.
     */
    public final TextInputEditText inputFirst;
    public final TextInputLayout inputLayoutFirst;
    public final TextInputEditText inputSecond;
    public final TextInputLayout inputLayoutSecond;
    public final LinearLayout extraLayout;
    /**
     * Result of AbstractTrack.bind on the header view, not the view itself.
     */
    public final AbstractTrack headerSection;
    public final AppCompatSpinner spinnerFirst;
    public final AppCompatSpinner spinnerSecond;

    /**
     * 25 positional parameters, among them seven TextViews, five Buttons and three CheckBoxes. A
     * swapped pair of same-typed arguments still compiles, so edit this list and the call in bind
     * together and keep their orders identical.
     */
    private SettingsFormBinding(
            ConstraintLayout rootLayout,
            CheckBox checkBoxFirst,
            TextView labelFirst,
            TextInputEditText inputFirst,
            TextInputLayout inputLayoutFirst,
            TextView labelSecond,
            AppCompatSpinner spinnerFirst,
            TextView labelThird,
            AppCompatSpinner spinnerSecond,
            ConstraintLayout groupLayout,
            Button buttonFirst,
            TextView labelFourth,
            TextView labelFifth,
            TextView labelSixth,
            Button buttonSecond,
            Button buttonThird,
            Button buttonFourth,
            TextView labelSeventh,
            TextInputEditText inputSecond,
            TextInputLayout inputLayoutSecond,
            CheckBox checkBoxSecond,
            LinearLayout extraLayout,
            AbstractTrack headerSection,
            Button buttonFifth,
            CheckBox checkBoxThird
    ) {
        this.rootLayout = rootLayout;
        this.checkBoxFirst = checkBoxFirst;
        this.labelFirst = labelFirst;
        this.inputFirst = inputFirst;
        this.inputLayoutFirst = inputLayoutFirst;
        this.labelSecond = labelSecond;
        this.spinnerFirst = spinnerFirst;
        this.labelThird = labelThird;
        this.spinnerSecond = spinnerSecond;
        this.groupLayout = groupLayout;
        this.buttonFirst = buttonFirst;
        this.labelFourth = labelFourth;
        this.labelFifth = labelFifth;
        this.labelSixth = labelSixth;
        this.buttonSecond = buttonSecond;
        this.buttonThird = buttonThird;
        this.buttonFourth = buttonFourth;
        this.labelSeventh = labelSeventh;
        this.inputSecond = inputSecond;
        this.inputLayoutSecond = inputLayoutSecond;
        this.checkBoxSecond = checkBoxSecond;
        this.extraLayout = extraLayout;
        this.headerSection = headerSection;
        this.buttonFifth = buttonFifth;
        this.checkBoxThird = checkBoxThird;
    }

    /**
     * Each lookup sets id first, so the break leaves id holding the ID of the first child that
     * came back null. For example, if the second spinner is the only missing view, the seven
     * lookups before it succeed, id equals IdResIds.settingsSpinnerSecond, and that name appears
     * in the message. A found view of the wrong class fails its cast with ClassCastException
     * instead.
     */
    public static SettingsFormBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = IdResIds.settingsCheckBoxFirst;
            CheckBox cb1 = (CheckBox) ViewBindings.findChildViewById(view, id);
            if (cb1 == null) break missingId;

            id = IdResIds.settingsLabelFirst;
            TextView label1 = (TextView) ViewBindings.findChildViewById(view, id);
            if (label1 == null) break missingId;

            id = IdResIds.settingsInputFirst;
            // Cast to the Material TextInputEditText, so the layout must use that class or a
            // subclass for this ID, not a plain EditText.
            TextInputEditText inputFirst = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (inputFirst == null) break missingId;

            // The input is looked up before its wrapping layout, and both must be present.
            id = IdResIds.settingsInputLayoutFirst;
            TextInputLayout inputLayoutFirst = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (inputLayoutFirst == null) break missingId;

            id = IdResIds.settingsLabelSecond;
            TextView labelSecond = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelSecond == null) break missingId;

            id = IdResIds.settingsSpinnerFirst;
            // Stored as AppCompatSpinner, so the layout view must be that class or a subclass.
            AppCompatSpinner spinnerFirst = (AppCompatSpinner) ViewBindings.findChildViewById(view, id);
            if (spinnerFirst == null) break missingId;

            id = IdResIds.settingsLabelThird;
            TextView labelThird = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelThird == null) break missingId;

            id = IdResIds.settingsSpinnerSecond;
            AppCompatSpinner spinnerSecond = (AppCompatSpinner) ViewBindings.findChildViewById(view, id);
            if (spinnerSecond == null) break missingId;

            id = IdResIds.settingsGroupLayout;
            ConstraintLayout groupLayout =
                    (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (groupLayout == null) break missingId;

            // Buttons two to four are looked up after the fourth to sixth labels, while the fifth
            // button comes near the end, after the header.
            id = IdResIds.settingsButtonFirst;
            Button button1 = (Button) ViewBindings.findChildViewById(view, id);
            if (button1 == null) break missingId;

            id = IdResIds.settingsLabelFourth;
            TextView labelFourth = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelFourth == null) break missingId;

            id = IdResIds.settingsLabelFifth;
            TextView labelFifth = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelFifth == null) break missingId;

            id = IdResIds.settingsLabelSixth;
            TextView labelSixth = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelSixth == null) break missingId;

            id = IdResIds.settingsButtonSecond;
            Button button2 = (Button) ViewBindings.findChildViewById(view, id);
            if (button2 == null) break missingId;

            id = IdResIds.settingsButtonThird;
            Button button3 = (Button) ViewBindings.findChildViewById(view, id);
            if (button3 == null) break missingId;

            id = IdResIds.settingsButtonFourth;
            Button button4 = (Button) ViewBindings.findChildViewById(view, id);
            if (button4 == null) break missingId;

            id = IdResIds.settingsLabelSeventh;
            TextView labelSeventh = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelSeventh == null) break missingId;

            id = IdResIds.settingsInputSecond;
            TextInputEditText inputSecond = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (inputSecond == null) break missingId;

            // Same pairing as the first input: the edit text is found before its layout.
            id = IdResIds.settingsInputLayoutSecond;
            TextInputLayout inputLayoutSecond =
                    (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (inputLayoutSecond == null) break missingId;

            id = IdResIds.settingsCheckBoxSecond;
            CheckBox checkBoxSecond = (CheckBox) ViewBindings.findChildViewById(view, id);
            if (checkBoxSecond == null) break missingId;

            // A LinearLayout, unlike the ConstraintLayout used for groupLayout, so the cast fails
            // if the layout changes its type.
            id = IdResIds.settingsExtraLayout;
            LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (extraLayout == null) break missingId;

            id = IdResIds.settingsHeader;
            View headerView =
                    ViewBindings.findChildViewById(view, id);
            if (headerView == null) break missingId;
            // Called only once the header view is known to be non-null.
            AbstractTrack header = AbstractTrack.bind(headerView);

            id = IdResIds.settingsButtonFifth;
            Button button5 = (Button) ViewBindings.findChildViewById(view, id);
            if (button5 == null) break missingId;

            id = IdResIds.settingsCheckBoxThird;
            CheckBox checkBoxThird = (CheckBox) ViewBindings.findChildViewById(view, id);
            if (checkBoxThird == null) break missingId;

            // The root is cast to ConstraintLayout only here, after all 24 children were found.
            return new SettingsFormBinding(
                    (ConstraintLayout) view,
                    cb1,
                    label1,
                    inputFirst,
                    inputLayoutFirst,
                    labelSecond,
                    spinnerFirst,
                    labelThird,
                    spinnerSecond,
                    groupLayout,
                    button1,
                    labelFourth,
                    labelFifth,
                    labelSixth,
                    button2,
                    button3,
                    button4,
                    labelSeventh,
                    inputSecond,
                    inputLayoutSecond,
                    checkBoxSecond,
                    extraLayout,
                    header,
                    button5,
                    checkBoxThird
            );
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SettingsFormBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attach
    ) {
        // attachToRoot is false, so parent only supplies layout parameters; the next line attaches
        // when attach is true, which needs a non-null parent.
        @NonNull View root = inflater.inflate(LayoutResIds.settingsFormLayout, parent, false);

        if (attach) parent.addView(root);

        return bind(root);

    }

    /**
     * Returns the view that was passed to bind, not groupLayout.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
