/*
 * Initialisation stages of tracking, each keeping an int code from 0 to 3, with a static block
 * that fills a private code-to-constant map when the class loads. Its Companion carries no
 * methods, and @Keep keeps the names through code shrinking.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_TrackState {
    NOT_INITIALISED(0),
    INITIALISING(1),
    INITIALISATION_FAILED(2),
    INITIALISED(3);

    public static final Companion Companion = new Companion(null);
    private static final HashMap<Integer, Scst_TrackState> lookup;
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
        for (Scst_TrackState s : EnumSet.allOf(Scst_TrackState.class))
            lookup.put(s.getValue(), s);
    }

    Scst_TrackState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
