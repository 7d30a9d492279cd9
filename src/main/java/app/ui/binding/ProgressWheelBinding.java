/*
 * Binds a progress screen with a title, an icon, a ProgressWheel and a message text. bind finds
 * the four children in order and reuses the root as contentLayout. inflate builds
 * LayoutResIds.progressWheelLayout, attaches it when asked, and binds it. A missing child ends the
 * lookup at once with a NullPointerException naming that child's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import app.di.IdResIds;
import app.di.LayoutResIds;

public final class ProgressWheelBinding {
    private final ConstraintLayout rootLayout;

    public final TextView titleText;
    /**
     * Not looked up: bind passes the root itself here, so this field and getRoot return the same
     * object.
     */
    public final ConstraintLayout contentLayout;
    public final ImageView iconImage;
    /**
     * The found view is cast to this library type, so the layout must declare that exact class or
     * a subclass for this ID.
     */
    public final ProgressWheel progressWheel;
    public final TextView messageText;

    private ProgressWheelBinding(
            ConstraintLayout rootLayout,
            TextView titleText,
            ConstraintLayout contentLayout,
            ImageView iconImage,
            ProgressWheel progressWheel,
            TextView messageText
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.progressWheel = progressWheel;
        this.messageText = messageText;
    }

    public static ProgressWheelBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = IdResIds.progressTitleText;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;

            // The root is cast only after the title is found, so a missing title is reported
            // before a wrong root type would be.
            ConstraintLayout conLayout = (ConstraintLayout) view;

            id = IdResIds.progressIconImage;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iconImage == null) break missingId;

            id = IdResIds.progressWheel;
            ProgressWheel wheel = (ProgressWheel) ViewBindings.findChildViewById(view, id);
            if (wheel == null) break missingId;

            id = IdResIds.progressMessageText;
            TextView message = (TextView) ViewBindings.findChildViewById(view, id);
            if (message == null) break missingId;

            // Argument order follows the constructor, with conLayout in both the first and the
            // third slot.
            return new ProgressWheelBinding(conLayout, title, conLayout, iconImage, wheel, message);
        }
        // Reached only when a required child view is missing
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ProgressWheelBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attach
    ) {
        @NonNull View root = inflater.inflate(LayoutResIds.progressWheelLayout, parent, false);

        // Throws NullPointerException if attach is true and parent is null.
        if (attach) parent.addView(root);

        return bind(root);

    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
