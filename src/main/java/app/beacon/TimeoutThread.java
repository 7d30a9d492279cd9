/*
 * Timer thread that starts itself on construction and waits on a one-count latch for up to
 * timeoutMs. Counting the latch down first cancels it. A timeout or an interrupt instead calls
 * onTimeout on the listener, which is held weakly so this thread does not keep it alive.
 */
package app.beacon;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutThread extends Thread {
    final CountDownLatch latch;
    private final WeakReference listener;
    private final long timeoutMs;
    boolean timedOut;

    public TimeoutThread(TimeoutListener timeoutListener, long timeoutMs) {
        this.listener = new WeakReference(timeoutListener);
        this.timeoutMs = timeoutMs;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        start();
    }

    private final void notifyListener() {
        TimeoutListener timeoutListener = (TimeoutListener) this.listener.get();
        if (timeoutListener != null) {
            timeoutListener.onTimeout();
            // Set only when the listener was still reachable, so a collected listener leaves
            // timedOut false.
            this.timedOut = true;
        }
    }

    // Notifies the listener unless the latch is released before the timeout.
    @Override
    public final void run() {
        try {
            if (this.latch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) {
                return;
            }
            notifyListener();
        } catch (InterruptedException e) {
            notifyListener();
        }
    }
}
