/*
 * Enumerates cooler statistic kinds, each tied to a short text code, and resolves a code back to
 * its constant through a static map filled at class initialisation.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public enum Scst_CoolerStatisticTypes {
    TOTAL_DOOR_OPENINGS("do"),
    DOOR_OPENING_WHEN_OUT_OF_TEMP("doot"),
    AVERAGE_TEMP1("t1a"),
    AVERAGE_POWER_CONSUMPTION("pa"),
    AVERAGE_AMBIENT_TEMPERATURE("taa"),
    COMPRESSOR_DUTY_TIME("cmt"),
    TOTAL_SENSORLESS_DOOR_OPENINGS("dos"),
    ACTIVITY_SENSOR_COUNT("as");

    private final String text;

    /**
     * A helper hashmap that lets us find an enum type by it's text value
     */
    private static final HashMap<String, Scst_CoolerStatisticTypes> lookup = new HashMap<>();
    static {
        // All codes differ, so each constant gets its own entry keyed by its code.
        for (Scst_CoolerStatisticTypes type : Scst_CoolerStatisticTypes.values()) {
            lookup.put(type.text, type);
        }
    }

    Scst_CoolerStatisticTypes(String type) {
        this.text = type;
    }

    /**
     * Yields the code, e.g. "t1a" for AVERAGE_TEMP1, rather than the constant name.
     */
    @Override
    public String toString() {
        return this.text;
    }
    // Statically resolve from text value
    public static final class Companion {
        /**
         * Exact, case-sensitive match; an unknown or null code returns null.
         */
        public final Scst_CoolerStatisticTypes fromStatType(String statType) {
            return Scst_CoolerStatisticTypes.lookup.get(statType);
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
