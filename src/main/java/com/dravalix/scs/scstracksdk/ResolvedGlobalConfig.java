/*
 * Immutable pair of a bottler id and a config value of any type, with equality and hashing over
 * both fields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class ResolvedGlobalConfig<T> {
    private final int bottlerId;
    private final T value;

    public ResolvedGlobalConfig(int bottlerId, T value) {
        this.bottlerId = bottlerId;
        this.value = value;
    }

    public final int getBottlerId() {
        return this.bottlerId;
    }

    public final T getValue() {
        return this.value;
    }

    /**
     * The instanceof check ignores the type argument, so a ResolvedGlobalConfig<String> and a
     * ResolvedGlobalConfig<Integer> compare by id and value alone. Two null values count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResolvedGlobalConfig)) {
            return false;
        }
        ResolvedGlobalConfig<?> that = (ResolvedGlobalConfig<?>) other;
        if (this.bottlerId != that.bottlerId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.value, that.value)) {
            return false;
        }
        return true;
    }

    /**
     * For example, bottlerId 2 with a null value hashes to 2 * 31 + 0 = 62.
     */
    public int hashCode() {
        int result = this.bottlerId * 31;
        Object obj = this.value;
        return result + (obj == null ? 0 : obj.hashCode());
    }

    public String toString() {
        return "ResolvedGlobalConfig(bottlerId=" + this.bottlerId + ", value=" + this.value + ")";
    }
}
