package com.dravalix.scs.scstracksdk;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_InstallType {

    /**
     * Undefined is a real code 0, not a fallback for unknown codes.
     */
    Undefined(0),
    BottleCooler(1),
    HorizontalFreezer(2),
    UprightFreezer(3),
    OpenDeck(4),
    Arctic(5);

    /**
     * A helper hashmap that lets us find an enum type by it;s integer value
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Scst_InstallType> lookup = new HashMap<>();
    static {
        for (Scst_InstallType s : EnumSet.allOf(Scst_InstallType.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_InstallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Statically resolve given a value between 0-? that indicates this state
    public static final class Companion {
        /**
         * Returns null for any code outside 0 to 5, so callers must handle null rather than expect
         * Undefined.
         */
        public final Scst_InstallType fromValue(int value) {
            return Scst_InstallType.lookup.get(value);
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
