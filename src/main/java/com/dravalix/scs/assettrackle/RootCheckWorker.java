/*
 * Periodic background job that runs a root detection check and blocks Bluetooth connections on the
 * tracker while the device looks rooted. RootCheckScheduler enqueues the job as unique periodic
 * work named by the worker's class simple name and cancels it under the same name, so the two
 * calls must share that name.
 */
package com.dravalix.scs.assettrackle;

import kotlin.coroutines.Continuation;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.scottyab.rootbeer.RootBeer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scstracksdk.Scst_Track;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public final class RootCheckWorker extends CoroutineWorker {
    public static final int MAX_ATTEMPTS = 8;

    public static final RootCheckScheduler companion = new RootCheckScheduler(null);
    private static final String TAG = RootCheckWorker.class.getSimpleName();

    private final Context appContext;
    private final Scst_Track scstTrack;

    public RootCheckWorker(Context appContext, WorkerParameters workerParams, Scst_Track scstTrack) {
        super(appContext, workerParams);
        this.appContext = appContext;
        this.scstTrack = scstTrack;
    }

    @Override
    public Object doWork(Continuation continuation) {
        boolean isDeviceRooted;
        try {
            RootBeer rootChecker = new RootBeer(appContext);
            isDeviceRooted = rootChecker.isRooted();
        } catch (Exception e) {
            isDeviceRooted = true;
        }
        // The flag is written on every run, so a later check that finds no root lifts an earlier
        // block.
        scstTrack.setDisallowBtConnections(isDeviceRooted);
        return ListenableWorker.Result.success();
    }

    public static final class RootCheckScheduler {
        private RootCheckScheduler() {
        }

        public RootCheckScheduler(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void cancel(Context appContext) {
            Intrinsics.checkNotNullParameter(appContext, "appContext");
            WorkManager.getInstance(appContext).cancelUniqueWork(RootCheckWorker.TAG);
        }

        public final void schedule(Context appContext) {
            Intrinsics.checkNotNullParameter(appContext, "appContext");
            // Fifteen minutes is the shortest interval WorkManager accepts for periodic work.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(RootCheckWorker.class, 15L, TimeUnit.MINUTES)
                    .build();
            WorkManager.getInstance(appContext)
                    .enqueueUniquePeriodicWork(RootCheckWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }
}
