/*
 * Enumerates scan states with contiguous integer codes 0 to 7 and indexes them by code in a static
 * map built during class initialisation.
 */
package com.dravalix.scs.scstracksdk;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_ScanState {

    /**
     * Codes 0 to 7 follow declaration order, so each code maps to exactly one constant.
     */
    SCAN_COMPLETE(0), SCAN_INITIATED(1), SCAN_ERROR(2), SCAN_STATE_UPDATED(3), SCAN_NOT_INITIATED(4), SCAN_PAUSED(5), SCAN_RESUMED(6),SCAN_STOPPED(7);

    /**
     * A helper hashmap that lets us find an enum type by it;s integer value
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Scst_ScanState> lookup = new HashMap<>();
    static {
        // A repeated code would make the later constant replace the earlier one in the map.
        for (Scst_ScanState s : EnumSet.allOf(Scst_ScanState.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_ScanState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static final class Companion {

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
