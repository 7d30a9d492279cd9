/*
 * Tints a background color by elevation: elevation divided by display density yields an alpha
 * fraction, which layers a configured overlay color and, if set, a faint tint over the background.
 * applyOverlay changes only colors matching the surface color, and only while enabled.
 */
package ui.overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import color.PreferenceReader;
import resources.ConfigReader;
import theme.PrefKeys;

public class ElevationOverlay {

    /**
     * This value represents the alpha we need to add on top of the overlay color so that we have
     * the correct alpha value applied for the tint.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(0.02 * 255);

    private final int overlayColor;
    private final float density;
    private final int surfaceColor;
    private final boolean enabled;

    private final int tintColor;

    public ElevationOverlay(Context context) {
        // Missing preferences fall back to disabled and color 0; a zero tint skips the tint layer.
        this(
            ConfigReader.readBoolean(context, PrefKeys.overlayEnabled, false),
            PreferenceReader.readColor(context, PrefKeys.overlayColor, 0),
            PreferenceReader.readColor(context, PrefKeys.tintColor, 0),
            PreferenceReader.readColor(context, PrefKeys.surfaceColor, 0),
            context.getResources().getDisplayMetrics().density
        );
    }

    private boolean isOpaque(int color) {
        // Alpha is forced to 255 before comparing, so a translucent color still matches when its
        // RGB matches a fully opaque surfaceColor.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // Avoids dividing by a zero density and leaves flat or negative elevations untinted.
        if (density <= 0 || elevation <= 0) {
            return 0f;
        }

        final float dp = elevation / density;
        // Example: elevation 8 at density 2 gives 4, ln 5 is about 1.61, times 4.5 plus 2 is about
        // 9.24, so the alpha is about 0.092.
        return Math.min(((float) Math.log1p(dp) * 4.5f + 2f) / 100f, 1f);
    }

    /** Layers the overlay color and, if set, the tint color over the opaque background, keeping the background's alpha. */
    public int compositeOverlay(int backgroundColor, float elevation) {
        final float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        final int backgroundAlpha = Color.alpha(backgroundColor);
        final int compositeBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        final int backgroundAndOverlayColor = PreferenceReader.layerWithAlpha(compositeBackgroundColor, overlayColor, overlayAlphaFraction);
        final int compositeOverlayAndBackgroundColor = (overlayAlphaFraction > 0 && tintColor != 0) ? PreferenceReader.layer(backgroundAndOverlayColor, ColorUtils.setAlphaComponent(tintColor, OVERLAY_ALPHA)) : backgroundAndOverlayColor;

        // Restores the alpha removed for layering, so the result keeps the caller's transparency.
        return ColorUtils.setAlphaComponent(compositeOverlayAndBackgroundColor, backgroundAlpha);
    }

    public int applyOverlay(int backgroundColor, float elevation) {
         return enabled && isOpaque(backgroundColor) ? compositeOverlay(backgroundColor, elevation) : backgroundColor;
    }

    public ElevationOverlay(
            boolean enabled,
            int overlayColor,
            int tintColor,
            int surfaceColor,
            float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.tintColor = tintColor;
        this.surfaceColor = surfaceColor;
        this.density = displayDensity;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
