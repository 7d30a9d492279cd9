package scs.cooler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The SDK's threads: executor runs cooler creation off the main thread and the event decoding.
 */
public final class AppExecutors {
    private final Executor executor;
    private final Executor networkIO;
    private final Executor mainThread;

    public AppExecutors(Executor executor, Executor networkIO, Executor mainThread) {
        this.executor = executor;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    /**
     * Each bit set in the mask takes the default for that argument, in order.
     */
    public AppExecutors(Executor executor, Executor networkIO, Executor mainThread, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Executors.newCachedThreadPool() : executor,
                (mask & 2) != 0 ? Executors.newFixedThreadPool(3) : networkIO,
                (mask & 4) != 0 ? new Handler(Looper.getMainLooper())::post : mainThread);
    }

    public final Executor getExecutor() {
        return this.executor;
    }
}
