/*
 * Stages of an upload, from started and progress through complete or error, plus an initial state
 * and a no-data outcome, with int codes 0 to 5 in declaration order. The static block fills a
 * private code-to-constant map when the class loads, and @Keep keeps the names through code
 * shrinking.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_UploadState {
    UPLOAD_STARTED(0),
    UPLOAD_PROGRESS(1),
    UPLOAD_COMPLETE(2),
    UPLOAD_ERROR(3),
    UPLOAD_INITIAL_STATE(4),
    UPLOAD_NO_DATA(5);

    public static final Companion Companion = new Companion(null);
    private static final HashMap<Integer, Scst_UploadState> lookup;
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
        for (Scst_UploadState s : EnumSet.allOf(Scst_UploadState.class))
            lookup.put(s.getValue(), s);
    }

    Scst_UploadState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
