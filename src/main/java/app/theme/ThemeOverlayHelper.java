/*
 * Builds a themed Context for a view. It reads an overlay style from the view's attributes or its
 * default style; if one is set and differs from the context's current theme, it wraps the context
 * and also layers on any theme given directly on the view. Each private reader obtains and
 * recycles its own TypedArray and returns 0 when nothing resolves.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import res.PrefKeys;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayHelper {

    /**
     * Index 0 is the platform theme attribute and index 1 the app's own theme attribute.
     */
    private static final int[] THEME_ATTRS  = { android.R.attr.theme, PrefKeys.theme };
    private static final int[] STYLE_ATTRS  = { PrefKeys.themeOverlay };

    private static int resolveThemeStyleId(Context context, AttributeSet attrs) {
        TypedArray ta  = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int        id1 = ta.getResourceId(0, 0);
        int        id2 = ta.getResourceId(1, 0);
        ta.recycle();
        // Prefers the platform attribute: ids 0 and X give X, and both 0 gives 0.
        return id1 != 0 ? id1 : id2;
    }

    private static int readStyleAttr(
            Context     context,
            AttributeSet attrs,
            int          defStyleAttr,
            int          defStyleRes) {
        // defStyleAttr and defStyleRes let the overlay come from the view's default style when the
        // XML does not set it.
        TypedArray ta      = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int        styleId = ta.getResourceId(0, 0);
        ta.recycle();
        return styleId;
    }

    /**
     * Wraps {@code context} in a new {@link ContextThemeWrapper}
     * if the overlay attribute resolves to a style different from the one
     * already used by the context.  Returns {@code context}
     * unchanged if no overlay style is set, or if the same style is
     * already active.
     *
     * @param context      the context to wrap
     * @param attrs        the XML attribute set for the view
     * @param defStyleAttr the theme attribute reference for the default style
     * @param defStyleRes  the fallback style resource
     * @return either the original {@code context} or a new ContextThemeWrapper
     */
    public static Context wrapWithThemeOverlay(
            Context      context,
            AttributeSet attrs,
            int          defStyleAttr,
            int          defStyleRes) {
        int     styleId = readStyleAttr(context, attrs, defStyleAttr, defStyleRes);
        // Only a ContextThemeWrapper exposes its theme id, so any other context always counts as
        // not yet wrapped.
        boolean alreadyApplied = (context instanceof ContextThemeWrapper)
                && ((ContextThemeWrapper) context).getThemeResId() == styleId;

        if (styleId != 0 && !alreadyApplied) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, styleId);
            // Also apply the theme set directly on the view, if any.
            int themeStyleId = resolveThemeStyleId(context, attrs);
            if (themeStyleId != 0) {
                // force true lets the view's own theme override values the overlay already set.
                wrapper.getTheme().applyStyle(themeStyleId, true /* force */);
            }
            return wrapper;
        }
        return context;
    }
}
