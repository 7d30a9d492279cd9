/*
 * Exposes the tracking SDK's log to the UI as a LiveData list. The constructor queues a job on a
 * single background thread that immediately posts to the main thread. There it publishes a
 * snapshot of the track's log and only then registers this object as the log callback. Each later
 * onLogUpdated call prepends the item on the main thread. onCleared unregisters the callback and
 * shuts the executor down.
 */
package com.dravalix.scs.assettrackle.ui.log;

import kotlin.Unit;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import com.dravalix.scs.scstracksdk.Scst_LogCallback;
import com.dravalix.scs.scstracksdk.Scst_LogItem;
import com.dravalix.scs.scstracksdk.Scst_Track;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

public final class LogViewModel extends ViewModel implements Scst_LogCallback {
    private final Scst_Track track;
    private final MutableLiveData<List<Scst_LogItem>> logItems;
    /**
     * One thread is used only as a hop before posting to the main looper, so queued jobs run in
     * order.
     */
    private final ExecutorService executor;
    private final Handler mainHandler;

    public LogViewModel(Scst_Track scstTrack) {
        this.track = scstTrack;
        this.logItems = new MutableLiveData<>();
        this.executor = Executors.newSingleThreadExecutor();
        // Every LiveData write goes through setValue, which must run on the main thread, so all
        // writes are posted through this handler.
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Load the current log first, then listen for new entries.
        executeAsync(new Function0() {
            public final void register() {
                // Runs after the snapshot is set, so callbacks always build on an already
                // published list.
                LogViewModel.this.track.registerLogCallback(LogViewModel.this);
            }

            @Override
            public Object invoke() {
                register();
                return Unit.INSTANCE;
            }
        });
    }

    private final void executeAsync(Function0 callback) {
        // Once onCleared has shut the executor down, new jobs are dropped rather than submitted.
        if (!this.executor.isShutdown()) {
            this.executor.execute(() -> LogViewModel.postToMainThread(LogViewModel.this, callback));
        }
    }

    private static final void postToMainThread(LogViewModel logViewModel, Function0 callback) {
        logViewModel.mainHandler.post(() -> LogViewModel.refreshLog(logViewModel, callback));
    }

    // Publishes a snapshot of the track's log, then runs the callback.
    private static final void refreshLog(LogViewModel logViewModel, Function0 callback) {
        // toList copies the log, so later changes to the track's own list do not alter the
        // published value.
        logViewModel.logItems.setValue(CollectionsKt.toList(logViewModel.track.getLog()));
        callback.invoke();
    }

    @Override
    protected void onCleared() {
        this.track.unRegisterLogCallback(this);
        this.executor.shutdown();
        super.onCleared();
    }

    public final LiveData<List<Scst_LogItem>> getLogItems() {
        return this.logItems;
    }

    @Override
    public void onLogUpdated(Scst_LogItem logItem) {
        // The callback may arrive on any thread; posting orders it behind refreshLog on the main
        // thread.
        this.mainHandler.post(() -> {
            List list = (List) this.logItems.getValue();
            // The current list is copied so the published list is never mutated in place; before
            // any value exists, a fresh list is started. Example: [B, A] plus item C becomes [C,
            // B, A].
            List updated = list != null ? CollectionsKt.toMutableList(list) : null;
            if (updated == null) {
                updated = new ArrayList();
            }
            // Newest entries go first.
            updated.add(0, logItem);
            this.logItems.setValue(updated);
        });
    }
}
