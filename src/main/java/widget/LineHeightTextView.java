/*
 * Extends AppCompatTextView so that a line height can come from a style resource, gated by a
 * config flag that defaults to true. The constructor wraps the context with a theme overlay, then
 * initLineHeight checks the flag. Unless hasLineHeightAttr finds a value in either of its two
 * attributes, it reads a style reference from the view's attributes and applies the line height
 * that style defines. setTextAppearance repeats the style step for each new appearance. Every
 * TypedArray is recycled after its values are read.
 */
package widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import res.AttrIds;
import res.PrefKeys;

import resources.ConfigReader;
import resources.TypedArrayReader;

import app.theme.ThemeOverlayHelper;

public class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        // Uses the platform textViewStyle as the default style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void applyLineHeightStyle(Resources.Theme theme, int styleResId) {
        TypedArray typedArray = theme.obtainStyledAttributes(styleResId, AttrIds.LINE_HEIGHT_STYLE_ATTRS);
        // Tries LINE_HEIGHT_ATTR first, and LINE_HEIGHT_FALLBACK_ATTR only if the first gives a
        // negative value.
        int lineHeight = readLineHeight(getContext(), typedArray, AttrIds.LINE_HEIGHT_ATTR, AttrIds.LINE_HEIGHT_FALLBACK_ATTR);
        typedArray.recycle();
        // A negative result means neither attribute gave a value, so the current line height is
        // kept.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isLineHeightEnabled(Context context) {
        return ConfigReader.getBoolean(context, PrefKeys.LINE_HEIGHT_ENABLED, true);
    }

    private static int getLineHeightResourceId(Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, AttrIds.LINE_HEIGHT_VIEW_ATTRS, defStyleAttr, defStyleRes);
        // -1 when neither the view's attributes nor its default style gives a style reference.
        int styleResId = typedArray.getResourceId(AttrIds.LINE_HEIGHT_STYLE_INDEX, -1);
        typedArray.recycle();
        return styleResId;
    }

    private void initLineHeight(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isLineHeightEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            // If hasLineHeightAttr finds a value, the style lookup below is skipped entirely.
            if (!hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
                int styleResId = getLineHeightResourceId(theme, attrs, defStyleAttr, defStyleRes);
                if (styleResId != -1) {
                    applyLineHeightStyle(theme, styleResId);
                }
            }
        }
    }

    // Returns the first non-negative value among the given attributes, or -1.
    private static int readLineHeight(Context context, TypedArray typedArray, int... attrIds) {
        int lineHeight = -1;
        // Example: if the first attribute reads -1 and the second reads 24, the loop stops after
        // the second with 24. If both read -1, the result stays -1.
        for (int i = 0; i < attrIds.length && lineHeight < 0; i++) {
            lineHeight = TypedArrayReader.readInt(context, typedArray, attrIds[i], -1);
        }
        return lineHeight;
    }

    private static boolean hasLineHeightAttr(Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, AttrIds.LINE_HEIGHT_VIEW_ATTRS, defStyleAttr, defStyleRes);
        int lineHeight = readLineHeight(context, typedArray, AttrIds.LINE_HEIGHT_ENABLED_ATTR, AttrIds.LINE_HEIGHT_ENABLED_FALLBACK_ATTR);
        typedArray.recycle();
        return lineHeight != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Each text appearance change reapplies the line height from that appearance resource,
        // provided the flag is on.
        if (isLineHeightEnabled(context)) {
            applyLineHeightStyle(context.getTheme(), resId);
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme overlay must wrap the context before the superclass reads attributes, and the
        // constructor argument is where that can happen.
        super(ThemeOverlayHelper.wrapWithThemeOverlay(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        // Runs after super, so getContext returns the wrapped context and its theme.
        initLineHeight(attrs, defStyleAttr, 0);
    }
}
