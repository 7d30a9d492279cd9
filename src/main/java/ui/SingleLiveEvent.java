/*
 * A LiveData that delivers each value at most once. setValue raises a pending flag, and each
 * observer is wrapped so that it forwards a change only if it can atomically clear that flag. With
 * several observers, only the first to see a change receives it. A value set while no observer is
 * active stays pending until one becomes active.
 */
package ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.AppLog;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    public static final Companion Companion = new Companion(null);
    public static final int MAX_OBSERVERS;
    private final AtomicBoolean pending = new AtomicBoolean(false);

    static {
        MAX_OBSERVERS = 8;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Checked before the new observer is added, so the warning fires when an active observer
        // already exists.
        if (hasActiveObservers()) {
            AppLog.INSTANCE.warn("Multiple observers registered but only one will be notified of changes.");
        }
        // Forward only the first change after each new value.
        super.observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(T it) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(it);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // Raised before super.setValue, which dispatches synchronously, so the wrapper sees the
        // flag. postValue also ends in this method.
        this.pending.set(true);
        super.setValue(t);
    }
}
