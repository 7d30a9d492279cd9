/*
 * Builds an ElevationProvider from four elevation values, taking built-in values for any argument
 * flagged in defaultMask, and keeps one ElevationValues across calls through the composer. Each
 * composer.e call is matched by a later composer.L, and n_2.X by n_2.W under the same n_2.M()
 * test.
 */
package app.animation;

import r0.h_2;
import x.l_2;
import x.n_2;

public final class FloatingActionButtonDefaults {
    public static final FloatingActionButtonDefaults INSTANCE = new FloatingActionButtonDefaults();

    private FloatingActionButtonDefaults() {
    }

    public final ElevationProvider elevation(float defaultElevation, float pressedElevation, float hoveredElevation, float focusedElevation, l_2 composer, int changed, int defaultMask) {
        composer.e(380403812);
        // each bit of the mask selects the default value for one argument
        float defaultValue = (defaultMask & 1) != 0 ? h_2.e(6) : defaultElevation;
        float pressedValue = (defaultMask & 2) != 0 ? h_2.e(12) : pressedElevation;
        float hoveredValue = (defaultMask & 4) != 0 ? h_2.e(8) : hoveredElevation;
        float focusedValue = (defaultMask & 8) != 0 ? h_2.e(8) : focusedElevation;

        if (n_2.M()) {
            n_2.X(380403812, changed, -1, "androidx.compose.material.FloatingActionButtonDefaults.elevation (FloatingActionButton.kt:244)");
        }

        h_2 defaultDp = h_2.b(defaultValue);
        h_2 pressedDp = h_2.b(pressedValue);
        h_2 hoveredDp = h_2.b(hoveredValue);
        h_2 focusedDp = h_2.b(focusedValue);
        Object[] keys = new Object[4];
        int index = 0;
        keys[0] = defaultDp;
        keys[1] = pressedDp;
        keys[2] = hoveredDp;
        keys[3] = focusedDp;
        composer.e(-568225417);
        boolean anyChanged = false;

        // Using |= rather than a short-circuit keeps composer.P called on all four keys even after
        // one returns true.
        for (; index < 4; index++) {
            anyChanged |= composer.P(keys[index]);
        }

        Object remembered = composer.f();
        // A new ElevationValues is built and passed to composer.H only when some key returned true
        // or composer.f() gave the same object as l_2.a.a(); otherwise the stored one is reused.
        if (anyChanged || remembered == l_2.a.a()) {
            ElevationValues values = new ElevationValues(defaultValue, pressedValue, hoveredValue, focusedValue, null);
            composer.H(values);
            remembered = values;
        }

        composer.L();
        ElevationValues elevation = (ElevationValues) remembered;
        if (n_2.M()) {
            n_2.W();
        }

        composer.L();
        return elevation;
    }
}
