package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_Product {

    /**
     * Codes are sparse and out of order: 5, 7 and 9 to 15 are unassigned, and SCS_800 (8) is
     * declared after MONITOR (16).
     */
    UNKNOWN(0),
    SCS(1),
    FREEZER(2),
    CLICK(3),
    SCS_NO_DISPLAY(4),
    SCS_BLACK(6),
    MONITOR(16),
    SCS_800(8);

    /**
     * A helper hashmap that lets us find an enum type by it's integer value
     */
    private static final HashMap<Integer, Scst_Product> lookup = new HashMap<>();
    static {
        for (Scst_Product s : EnumSet.allOf(Scst_Product.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_Product(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The product with this code; an unassigned code resolves to UNKNOWN.
     */
    public static Scst_Product fromValue(int value) {
        return Companion.fromValue(value);
    }

    /** The name the tracking callbacks use for {@link #fromValue}. */
    public static Scst_Product fromId(int id) {
        return fromValue(id);
    }

    // Statically resolve given a value between 0-? that indicates this state
    public static final class Companion {
        /**
         * Never returns null. An unassigned code such as 5 resolves to UNKNOWN.
         */
        public final Scst_Product fromValue(int value) {
            Scst_Product result = Scst_Product.lookup.get(value);
            if (result == null) {
                result = Scst_Product.UNKNOWN;
            }
            return result;
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
}
