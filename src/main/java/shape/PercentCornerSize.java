/*
 * A corner size given as a percentage, from 0 to 100, of the value Size.minDimension returns for
 * the shape. Equality and hashing use the float percent.
 */
package shape;

import geometry.Size;

import kotlin.jvm.internal.Intrinsics;

import unit.Density;

final class PercentCornerSize implements CornerSize {
    private final float percent;

    public PercentCornerSize(float percent) {
        this.percent = percent;
        // The range check runs after assignment and throws on any value outside 0 to 100, such as
        // 150; both ends are allowed.
        if (percent < 0.0f || percent > 100.0f) {
            throw new IllegalArgumentException("The percent should be in the range of [0, 100]");
        }
    }

    @Override
    public float toPx(long shapeSize, Density density) {
        Intrinsics.checkNotNullParameter(density, "density");
        // Example: if Size.minDimension returns 100 and percent is 50, the result is 100 × 0.5 =
        // 50 px.
        return Size.minDimension(shapeSize) * (this.percent / 100.0f);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PercentCornerSize)) {
            return false;
        }
        // Float.compare pairs with Float.hashCode, so objects that are equal hash alike.
        return Float.compare(this.percent, ((PercentCornerSize) other).percent) == 0;
    }

    public int hashCode() {
        return Float.hashCode(this.percent);
    }

    public String toString() {
        return "CornerSize(size = " + this.percent + "%)";
    }
}
