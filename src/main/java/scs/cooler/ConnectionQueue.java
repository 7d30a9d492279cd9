/*
 * Runs queued connection attempts one at a time, with timeouts posted on a main-looper handler.
 * setListener adds a callback and calls processQueue, which starts the next callback only when no
 * attempt is running. It passes that callback an id taken from its hash code. An attempt ends when
 * onIntValue receives that id or after a 60-second timeout, and either way the next queued
 * callback starts. reset drops queued callbacks and pending timeouts.
 */
package scs.cooler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.comms.ScsException;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLog;
public final class ConnectionQueue implements Callback {
    private final Handler handler;
    private final ConcurrentLinkedQueue pending;
    /**
     * True from the start of an attempt until its completion, timeout or reset; processQueue
     * starts nothing while it is set.
     */
    private volatile boolean connecting;
    /**
     * Id of the running attempt; onIntValue ignores any other value, so a late completion from an
     * older attempt does not end the current one.
     */
    private int activeAttempt;

    public ConnectionQueue() {
        this.handler = new Handler(Looper.getMainLooper());
        this.pending = new ConcurrentLinkedQueue<>();
        this.activeAttempt = -1;
    }

    private final void processQueue() {
        if (!this.connecting) {
            Callback.IntCallback next = (Callback.IntCallback)this.pending.poll();
            if (next != null) {
                this.activeAttempt = next.hashCode();
                this.connecting = true;

                long CONNECTION_TIMEOUT_MS = 60_000L;
                handler.postDelayed(() -> connectionTimeoutHandler(this), CONNECTION_TIMEOUT_MS);

                try {
                    next.onIntValue(this.activeAttempt);
                } catch (ScsException e) {
                    // An attempt that throws is completed at once, so the queue moves on instead
                    // of waiting for the timeout.
                    onIntValue(this.activeAttempt);
                }
            }
        }
    }

    private static final void connectionTimeoutHandler(ConnectionQueue this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppLog.INSTANCE.info("In connectionTimeoutHandler");

        // Acts only if an attempt is still running, so a timeout firing after completion or reset
        // changes nothing.
        if (this$0.connecting) {
            this$0.connecting = false;
            this$0.processQueue();
        }
    }

    @Override
    public void onIntValue(int value) {
        if (value == this.activeAttempt) {
            AppLog.INSTANCE.info("Connection attempt complete");
            // Cancels the pending timeout; passing null removes every callback and message posted
            // to this handler.
            this.handler.removeCallbacksAndMessages(null);
            this.connecting = false;
            this.processQueue();
        }
    }

    @Override
    public void setListener(Callback.IntCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AppLog.INSTANCE.verbose("Callback class %s", callback.toString());
        this.pending.add(callback);
        AppLog.INSTANCE.verbose("Connection queue count: %s", this.pending.size());
        this.processQueue();
    }

    public void reset() {
        this.pending.clear();
        this.connecting = false;
        this.handler.removeCallbacksAndMessages(null);
    }
}
