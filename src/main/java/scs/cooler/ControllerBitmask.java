/*
 * Immutable pair of a mask string and a title, compared, hashed and printed by value.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;

public final class ControllerBitmask {
    private final String mask;
    private final String title;

    public ControllerBitmask(String mask, String title) {
        Intrinsics.checkNotNullParameter(mask, "mask");
        Intrinsics.checkNotNullParameter(title, "title");
        this.mask = mask;
        this.title = title;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ControllerBitmask)) {
            return false;
        }
        ControllerBitmask controllerBitmask = (ControllerBitmask) other;
        return Intrinsics.areEqual(this.mask, controllerBitmask.mask) && Intrinsics.areEqual(this.title, controllerBitmask.title);
    }

    public final int hashCode() {
        // Computes 31 times the mask hash plus the title hash. It uses the same two fields as
        // equals, so equal objects share a hash code.
        return (this.mask.hashCode() * 31) + this.title.hashCode();
    }

    public final String toString() {
        return "ControllerBitmask(mask=" + this.mask + ", title=" + this.title + ")";
    }
}
