package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_LocationServiceState {
    /**
     * Codes run 0 to 2 in declaration order, and fromValue matches getValue, not ordinal().
     */
    LOCATION_PERMISSION_NOT_GRANTED(0), LOCATION_SERVICES_DISABLED(1), LOCATION_SERVICES_ENABLED(2);

    /**
     * A helper hashmap that lets us find an enum type by it's integer value
     */
    private static final HashMap<Integer, Scst_LocationServiceState> lookup = new HashMap<>();
    static {
        for (Scst_LocationServiceState s : EnumSet.allOf(Scst_LocationServiceState.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_LocationServiceState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Statically resolve given a value between 0-? that indicates this state
    public static final class Companion {
        /**
         * Returns null for codes outside 0 to 2. No fallback constant is used.
         */
        public final Scst_LocationServiceState fromValue(int value) {
            return Scst_LocationServiceState.lookup.get(value);
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
