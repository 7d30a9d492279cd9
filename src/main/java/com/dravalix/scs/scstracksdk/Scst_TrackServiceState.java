/*
 * Service lifecycle events, each with a fixed int code from 0 to 6, plus a reverse lookup from
 * code to constant. @Keep keeps the enum and its names through code shrinking.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_TrackServiceState {
    SERVICE_ERROR(0),
    SERVICE_WAKEUP_ERROR(1),
    ENDPOINT_CHANGED(2),
    CHECKIN_COMPLETED(3),
    DATA_LOAD_STARTED(4),
    DATA_LOAD_COMPLETE(5),
    CHECKIN_STARTED(6);

    public static final Companion Companion = new Companion(null);
    private static final HashMap<Integer, Scst_TrackServiceState> lookup;
    private final int value;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {

        }

        public Scst_TrackServiceState fromValue(int value) {
            // Returns null for any code with no constant; fromValue(7) gives null and fromValue(3)
            // gives CHECKIN_COMPLETED.
            return (Scst_TrackServiceState)Scst_TrackServiceState.lookup.get(value);
        }
    }

    static {
        lookup = new HashMap<>();
        // Runs once when the enum loads; a duplicate code would keep whichever constant EnumSet
        // visits last, in declaration order.
        for (Scst_TrackServiceState s : EnumSet.allOf(Scst_TrackServiceState.class))
            lookup.put(s.getValue(), s);
    }

    Scst_TrackServiceState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
