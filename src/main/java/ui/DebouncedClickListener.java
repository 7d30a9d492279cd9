package ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the given function with the clicked view only when the ClickThrottle grants the click, so
 * taps inside its interval are dropped. Listeners that share one throttle are limited together.
 */
public final class DebouncedClickListener implements View.OnClickListener {
    private final Function1 action;
    private final ClickThrottle throttle;

    public DebouncedClickListener(ClickThrottle counter, Function1 onLazyClick) {
        Intrinsics.checkNotNullParameter(counter, "counter");
        Intrinsics.checkNotNullParameter(onLazyClick, "onLazyClick");
        this.throttle = counter;
        this.action = onLazyClick;
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // A refused click is dropped without a trace, not queued.
        if (this.throttle.tryAcquire()) {
            this.action.invoke(v);
        }
    }
}
