/*
 * A corner size fixed in dp and converted to pixels by the supplied Density, so the shape size
 * passed to toPx is ignored.
 */
package shape;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unit.Density;
import unit.Dp;

final class DpCornerSize implements CornerSize {
    private final float size;

    private DpCornerSize(float size) {
        this.size = size;
    }

    /**
     * Called by CornerSizes.dpCornerSize with a null marker; it only forwards the size.
     */
    public DpCornerSize(float size, DefaultConstructorMarker defaultConstructorMarker) {
        this(size);
    }

    @Override
    public float toPx(long shapeSize, Density density) {
        Intrinsics.checkNotNullParameter(density, "density");
        return density.dpToPx(this.size);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DpCornerSize)) {
            return false;
        }
        DpCornerSize dpCornerSize = (DpCornerSize) other;
        // Comparison goes through Dp.areEqual so that it matches the Dp.hashCodeOf value used in
        // hashCode.
        if (!Dp.areEqual(this.size, dpCornerSize.size)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Dp.hashCodeOf(this.size);
    }

    public String toString() {
        return "CornerSize(size = " + this.size + ".dp)";
    }
}
