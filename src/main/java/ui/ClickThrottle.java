/*
 * Grants an action at most once per 1000 ms of elapsedRealtime. tryAcquire succeeds only when more
 * than the interval has passed since the last success, and then records the time.
 */
package ui;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ClickThrottle {
    private final AtomicBoolean allowed = new AtomicBoolean(false);
    private long lastClickTime;
    private final int intervalMillis = 1000;

    public final boolean tryAcquire() {
        this.allowed.set(SystemClock.elapsedRealtime() - this.lastClickTime > this.intervalMillis);
        if (this.allowed.compareAndSet(true, false)) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }
}
