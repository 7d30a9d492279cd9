/*
 * Enumerates the processing states reported for a cooler, each carrying a fixed integer code, and
 * resolves a code back to its constant through a static map built when the class initialises.
 * Unknown codes fall back to UNIDENTIFIED instead of null.
 */
package com.dravalix.scs.scstracksdk;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_CoolerTrackProcessingState {
    /**
     * Codes are not contiguous: 12 and 18 have no constant, so they resolve to UNIDENTIFIED.
     */
    UNIDENTIFIED(0), COOLER_CONNECTION_STATE_CHANGED(1), COOLER_CONNECTION_FAILED(2), COOLER_PROCESSING_PROGRESS(3), COOLER_PROCESSING_INCOMPLETE(4), COOLER_PROCESSING_COMPLETE(5), COOLER_PROCESSING_COMPLETE_NO_NEW_DATA(6), COOLER_PROCESSING_INTERRUPTED(7), COOLER_DATA_ERROR(8), COOLER_FOUND(9), BLUETOOTH_ALREADY_DISCONNECTED(10), STORE_HOURS_UPDATED(11), SM_STATE_UPDATE_STARTED(13), SM_STATE_UPDATED(14), DATA_ITEMS_RETRIEVED(15), COOLER_OUT_OF_RANGE(16), SM_STATE_UPDATE_FAILED(17), LIGHTING_STYLE_UPDATED(19), AUTHORISATION_SUCCESS(20), PARAMETER_UPDATED(21), GOT_BLOCK_COUNT(22), COOLER_ALARM_SETTINGS_UPDATE(23), AUTHORISATION_REQUEST_SUCCESS(24),COOLER_CONNECTING(25),COOLER_RENAMED(26),COOLER_ID_MISMATCH(27);

    /**
     * A helper hashmap that lets us find an enum type by it;s integer value
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Scst_CoolerTrackProcessingState> lookup = new HashMap<>();
    static {
        // Every code is distinct, so each constant gets one map entry; a repeated code would let
        // the later constant overwrite the earlier one.
        for (Scst_CoolerTrackProcessingState s : EnumSet.allOf(Scst_CoolerTrackProcessingState.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_CoolerTrackProcessingState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Statically resolve given a value between 0-? that indicates this state
    public static final class Companion {
        public final Scst_CoolerTrackProcessingState fromValue(int value) {
            Scst_CoolerTrackProcessingState result = Scst_CoolerTrackProcessingState.lookup.get(value);
            // Any unmapped code, e.g. 12 or a negative number, becomes UNIDENTIFIED, so callers
            // never receive null.
            if (result == null) {
                result = Scst_CoolerTrackProcessingState.UNIDENTIFIED;
            }
            return result;
        }

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
