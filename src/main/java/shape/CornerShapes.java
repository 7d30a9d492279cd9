/*
 * Builds FourCornerShape values that use one CornerSize for all four corners, sized either as a
 * percentage or in dp. defaultShape is the 50 percent case.
 */
package shape;

import kotlin.jvm.internal.Intrinsics;

public abstract class CornerShapes {
    private static final FourCornerShape defaultShape = percentShape(50);

    public static final FourCornerShape percentShape(int percent) {
        return allCorners(CornerSizes.percentCornerSize(percent));
    }

    public static final FourCornerShape allCorners(CornerSize corner) {
        Intrinsics.checkNotNullParameter(corner, "corner");
        // The same corner object fills all four slots.
        return new FourCornerShape(corner, corner, corner, corner);
    }

    public static final FourCornerShape dpShape(float size) {
        return allCorners(CornerSizes.dpCornerSize(size));
    }
}
