/*
 * Single-method contract that yields a G0_2 from an interaction source and composer.
 */
package app.animation;

import p.k_2;
import x.G0_2;
import x.l_2;

public interface ElevationProvider {
    G0_2 provide(k_2 interactionSource, l_2 composer, int changed);
}
