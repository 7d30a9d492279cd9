/*
 * Two-valued status enum with integer codes 0 and 1, indexed by code in a static map.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_ResponseStatus {

    FAILED(0), SUCCESS(1);

    /**
     * A helper hashmap that lets us find an enum type by it;s integer value
     */
    private static final HashMap<Integer, Scst_ResponseStatus> lookup = new HashMap<>();
    static {
        // Keyed by getValue(), so each of the two codes maps to one constant.
        for (Scst_ResponseStatus s : EnumSet.allOf(Scst_ResponseStatus.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_ResponseStatus(int value) {
        this.value = value;
    }

    /**
     * Returns the integer code, 0 for FAILED and 1 for SUCCESS.
     */
    public int getValue() {
        return value;
    }

    public static final class Companion {

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
