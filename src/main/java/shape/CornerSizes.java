/*
 * Creates CornerSize values: a percent size whose range is enforced by PercentCornerSize, and a dp
 * size. A private ZERO size returns 0 from toPx whatever the shape size is.
 */
package shape;

import kotlin.jvm.internal.Intrinsics;

import unit.Density;

public abstract class CornerSizes {

    private static final CornerSize ZERO = new CornerSize() {
        @Override
        public float toPx(long shapeSize, Density density) {
            Intrinsics.checkNotNullParameter(density, "density");
            return 0.0F;
        }

        public String toString() {
            return "ZeroCornerSize";
        }
    };

    public static final CornerSize percentCornerSize(int percent) {
        return new PercentCornerSize(percent);
    }

    public static final CornerSize dpCornerSize(float size) {
        // The null marker argument selects the public constructor and is otherwise ignored.
        return new DpCornerSize(size, null);
    }
}
