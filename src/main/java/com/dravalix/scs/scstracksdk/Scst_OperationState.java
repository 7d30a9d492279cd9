/*
 * Enumerates service operation states, each with an integer code, and maps a code back to its
 * constant through a static map filled at class initialisation.
 */
package com.dravalix.scs.scstracksdk;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_OperationState {

    /**
     * Codes run from 1 to 11 with none at 0, so a code of 0 has no constant.
     */
    SERVICE_STARTED(1), SERVICE_STOPPING_UNTIL_WAKEUP(2), SERVICE_WAITING(3), ACTIVATION_FAILED_COULD_NOT_CONNECT(4), ACTIVATION_FAILED(5), BLUETOOTH_TURNING_ON(6), RESTARTING_BLUETOOTH(7), BLUETOOTH_ERROR(8), SETTINGS_UPDATED(9), COOLER_PROCESSING_STARTED(10), COOLER_PROCESSING_COMPLETED(11);


    /**
     * A helper hashmap that lets us find an enum type by it's integer value
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Scst_OperationState> lookup = new HashMap<>();

    static {
        // Keyed by code, one entry per constant.
        for (Scst_OperationState s : EnumSet.allOf(Scst_OperationState.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_OperationState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    // Statically resolve given a value between 0-? that indicates this state
    public static final class Companion {
        /**
         * Any code without a constant, such as 0 or 12, yields null rather than a default, so
         * callers must check the result.
         */
        public final Scst_OperationState fromValue(int value) {
            return Scst_OperationState.lookup.get(value);
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
