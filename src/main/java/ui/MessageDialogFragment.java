/*
 * Shows an alert dialog built from four strings that Companion.newInstance stores in the
 * fragment's arguments. The message is parsed as HTML into a scrollable TextView from
 * LabeledTextBinding. The positive button calls listener.onPositive with the fragment's tag, and
 * the negative button or a cancel calls onNegative. The listener is set through setListener and
 * cleared in onDetach, so results reach the host only while it is attached.
 */
package ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.LabeledTextBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final Companion Companion = new Companion(null);
    public static final int MAX_LINES;
    /**
     * May be null whenever a callback fires, so every call site checks it first.
     */
    private Listener listener;
    /**
     * Assigned in onCreateDialog; the later reads in that method go through this field.
     */
    private LabeledTextBinding binding;

    static {
        MAX_LINES = 8;
    }

    public interface Listener {
        void onNegative(String tag);

        void onPositive(String tag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops results from reaching a host that is no longer attached.
        this.listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by the superclass is discarded; a new AlertDialog is built below.
        super.onCreateDialog(savedInstanceState);
        LabeledTextBinding inflate = LabeledTextBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        // Lets text that overflows the TextView scroll inside it rather than being cut off.
        inflate.labelText.setMovementMethod(new ScrollingMovementMethod());
        LabeledTextBinding labeledTextBinding = this.binding;
        if (labeledTextBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            labeledTextBinding = null;
        }
        TextView textView = labeledTextBinding.labelText;
        Bundle messageArguments = getArguments();
        // The message argument is parsed as HTML, so markup is rendered rather than shown
        // literally.
        textView.setText(Html.fromHtml(messageArguments != null ? messageArguments.getString("message") : null));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        Bundle titleArguments = getArguments();
        AlertDialog.Builder titledBuilder = builder.setTitle(titleArguments != null ? titleArguments.getString("title") : null);
        LabeledTextBinding labeledTextBinding2 = this.binding;
        if (labeledTextBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            labeledTextBinding2 = null;
        }
        AlertDialog.Builder viewBuilder = titledBuilder.setView(labeledTextBinding2.getRoot());
        Bundle positiveArguments = getArguments();
        // Passing this as the listener sends positive presses to onClick with which equal to
        // DialogInterface.BUTTON_POSITIVE, -1.
        viewBuilder.setPositiveButton(positiveArguments != null ? positiveArguments.getString("positiveButtonLabel") : null, this);
        Bundle negativeArguments = getArguments();
        // An empty negative label means the dialog has no negative button.
        if (!Intrinsics.areEqual(negativeArguments != null ? negativeArguments.getString("negativeButtonLabel") : null, "")) {
            Bundle negativeLabelArguments = getArguments();
            // Set on builder rather than viewBuilder. AlertDialog.Builder setters return the same
            // builder, so both names refer to one object.
            builder.setNegativeButton(negativeLabelArguments != null ? negativeLabelArguments.getString("negativeButtonLabel") : null, this);
        }
        Dialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        // An outside tap does not cancel, so onNegative comes only from the negative button or
        // from a cancel such as a back press.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        // A cancel counts as a negative answer and carries the fragment's tag, so one listener can
        // tell several dialogs apart.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onNegative(getTag());
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button, such as BUTTON_NEGATIVE (-2),
        // is reported as negative.
        if (which == -1) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onPositive(getTag());
                return;
            }
            return;
        }
        Listener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onNegative(getTag());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal is not forwarded to the listener; only button presses and cancels are.
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
    }

    /**
     * Static form of Companion.newInstance, for callers that name the class.
     */
    public static MessageDialogFragment newInstance(String title, String message, String positiveButtonLabel, String negativeButtonLabel) {
        return Companion.newInstance(title, message, positiveButtonLabel, negativeButtonLabel);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * All four strings must be non-null; pass an empty negative label to get a dialog with
         * only a positive button.
         */
        public final MessageDialogFragment newInstance(String title, String message, String positiveButtonLabel, String negativeButtonLabel) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(positiveButtonLabel, "positiveButtonLabel");
            Intrinsics.checkNotNullParameter(negativeButtonLabel, "negativeButtonLabel");
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            bundle.putString("positiveButtonLabel", positiveButtonLabel);
            bundle.putString("negativeButtonLabel", negativeButtonLabel);
            // Storing the strings as arguments lets onCreateDialog read them back, including after
            // the framework recreates the fragment.
            messageDialogFragment.setArguments(bundle);
            return messageDialogFragment;
        }
    }
}
