/*
 * Categories a tracking status can belong to, each with an int code from 0 to 6 that matches its
 * declaration position. The static block maps each code to its constant when the class loads. The
 * Companion has no methods, and @Keep keeps the names through code shrinking.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_TrackStatuses {
    ACTIVATION_STATE(0),
    INITIALISATION_STATE(1),
    BLUETOOTH_STATE(2),
    LOCATION_STATE(3),
    SERVICE_STATE(4),
    CHECK_IN(5),
    TIME(6);

    public static final Companion Companion = new Companion(null);
    private static final HashMap<Integer, Scst_TrackStatuses> lookup;
    private final int value;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {

        }
    }

    static {
        lookup = new HashMap<>();
        for (Scst_TrackStatuses s : EnumSet.allOf(Scst_TrackStatuses.class))
            lookup.put(s.getValue(), s);
    }

    Scst_TrackStatuses(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
