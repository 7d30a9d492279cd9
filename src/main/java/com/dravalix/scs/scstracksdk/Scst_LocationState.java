package com.dravalix.scs.scstracksdk;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_LocationState {
    /**
     * Codes 0 to 4 follow declaration order. Keep them unique, since a repeated code overwrites
     * the earlier constant in the lookup.
     */
    GPS_STARTING(0), GPS_WAITING(1), LOCATION_FOUND(2), COARSE_LOCATION_FOUND(3), NO_LOCATION_FOUND(4);

    /**
     * A helper hashmap that lets us find an enum type by it;s integer value
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Scst_LocationState> lookup = new HashMap<>();
    static {
        for (Scst_LocationState s : EnumSet.allOf(Scst_LocationState.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_LocationState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Statically resolve given a value between 0-? that indicates this state
    public static final class Companion {
        /**
         * Returns null for codes outside 0 to 4 instead of a default state.
         */
        public final Scst_LocationState fromValue(int value) {
            return Scst_LocationState.lookup.get(value);
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
