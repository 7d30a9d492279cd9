/*
 * Immutable pair of a key and a Function3 transition with value semantics: equals and hashCode
 * both use the two fields, so items built from the same key and transition match in lists and hash
 * sets.
 */
package app.animation;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

final class FadeInFadeOutAnimationItem {
    private final Object key;
    private final Function3 transition;

    public FadeInFadeOutAnimationItem(Object key, Function3 transition) {
        this.key = key;
        this.transition = transition;
    }

    public final Object getItemKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FadeInFadeOutAnimationItem)) {
            return false;
        } else {
            FadeInFadeOutAnimationItem item = (FadeInFadeOutAnimationItem)other;
            // Intrinsics.areEqual treats two null keys as equal and otherwise defers to equals.
            if (!Intrinsics.areEqual(this.key, item.key)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.transition, item.transition);
            }
        }
    }

    /**
     * Returns the same field as getItemKey.
     */
    public final Object getKey() {
        return this.key;
    }

    public final Function3 getTransition() {
        return this.transition;
    }

    @Override
    public int hashCode() {
        Object key = this.key;
        // A null key counts as 0, but transition must be non-null or this throws
        // NullPointerException.
        return ((key == null ? 0 : key.hashCode()) * 31) + this.transition.hashCode();
    }

    @Override
    public String toString() {
        return "FadeInFadeOutAnimationItem(key=" + this.key + ", transition=" + this.transition + ')';
    }
}
