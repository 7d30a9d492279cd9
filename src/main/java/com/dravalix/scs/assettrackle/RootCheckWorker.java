package com.dravalix.scs.assettrackle;

import U3.Continuation;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import b3.b_2;

import c4.DefaultConstructorMarker;
import c4.Intrinsics;

import com.dravalix.scs.scstracksdk.Scst_Track;

import f1.d_2;
import f1.p_2;
import f1.v_2;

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
    public Object r(Continuation continuation) {
        boolean isDeviceRooted;
        try {
            b_2 rootChecker = new b_2(appContext);
            isDeviceRooted = rootChecker.n();
        } catch (Exception e) {
            isDeviceRooted = true;
        }
        // The flag is set on every run, so it always follows the latest check result instead of
        // latching the first one.
        scstTrack.setDisallowBtConnections(isDeviceRooted);
        return ListenableWorker.Result.success();
    }

    public static final class RootCheckScheduler {
        private RootCheckScheduler() {
        }

        public RootCheckScheduler(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Cancels by the same TAG that schedule uses, so the two names must stay the same.
         */
        public final void cancel(Context appContext) {
            Intrinsics.g(appContext, "appContext");
            v_2.g(appContext).a(RootCheckWorker.TAG);
        }

        public final void schedule(Context appContext) {
            Intrinsics.g(appContext, "appContext");
            // Repeats every 15 minutes, under the class's simple name as its unique work name.
            p_2 request = (p_2) new p_2.a_2(RootCheckWorker.class, 15L, TimeUnit.MINUTES)
                    .b();
            v_2.g(appContext)
                    .d(RootCheckWorker.TAG, d_2.KEEP, request);
        }
    }
}
