package com.dravalix.scs.scstracksdk;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * The settings repository is not kept. Only the context is stored, and only weakly, so this timer
 * never keeps a Context alive.
 */
public final class ScanTimer {
    public static final Companion Companion = new Companion(null);

    private final WeakReference<Context> contextRef;

    /**
     * Constructs a ScanTimer instance.
     *
     * @param settingsRepository The settings repository; only checked for null.
     * @param context The context, kept as a weak reference.
     */
    public ScanTimer(
            TrackSettings settingsRepository,
            Context context
    ) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsRepository, "settingsRepository");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Retrieves the current time in milliseconds.
     *
     * @return The current time in milliseconds.
     */
    public long currentTimeMillis() {
        // Epoch milliseconds; the Calendar's default time zone does not change this value.
        return Calendar.getInstance().getTimeInMillis();
    }

    // Callers read the same clock as now(), getTime() and getCurrentTimeMillis().
    public long now() {
        return currentTimeMillis();
    }

    public long getTime() {
        return currentTimeMillis();
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis();
    }

    /**
     * The device clock is taken as synced, as isTimeValid takes every time as valid.
     */
    public boolean isSynced() {
        return true;
    }

    /**
     * Checks if the given time is valid.
     *
     * @param timeMs The time in milliseconds.
     * @return Always true; every time is treated as valid.
     */
    public boolean isTimeValid(long timeMs) {
        return true;
    }

    /**
     * Checks if the device is ready to scan.
     *
     * @return Always true.
     */
    private boolean isDeviceReady() {
        return true;
    }

    /**
     * Checks if a scan operation is currently enabled.
     *
     * @return True if the device is ready to perform a scan operation.
     */
    public boolean isScanEnabled() {
        return isDeviceReady();
    }

    public static final class Companion {
        /**
         * The marker argument is ignored; this is the public way to create a Companion.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
