package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * Binding of the screens' header section: the toolbar that a screen sets as its action bar. The
 * header view passed to bind is the toolbar itself.
 */
public final class AbstractTrack {
    private final Toolbar rootView;

    public final Toolbar toolbar;

    private AbstractTrack(Toolbar rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    /**
     * Throws ClassCastException if the header view is not a Toolbar.
     */
    public static AbstractTrack bind(@NonNull View view) {
        Toolbar toolbar = (Toolbar) view;
        return new AbstractTrack(toolbar, toolbar);
    }

    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }
}
