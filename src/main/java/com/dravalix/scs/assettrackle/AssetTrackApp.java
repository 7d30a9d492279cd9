package com.dravalix.scs.assettrackle;

import android.content.Context;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;

import com.dravalix.scs.scstracksdk.Scst_Track;
import com.google.firebase.FirebaseApp;

import app.di.AppBase;

import timber.log.Timber;

import ui.CrashlyticsLogTree;

/**
 * The application. AppBase injects the worker factory and the one Scst_Track before onCreate
 * runs; onCreate then plants the logging trees and starts what the app keeps running: the remote
 * command receiver and the periodic root check.
 */
public class AssetTrackApp extends AppBase implements Configuration.Provider {
    public static final ScstTrackLookup companion = new ScstTrackLookup();

    public HiltWorkerFactory workerFactory;

    public Scst_Track scstTrack;

    private final RemoteCommandReceiver remoteCommandReceiver = new RemoteCommandReceiver();

    public static final class ScstTrackLookup {
        private ScstTrackLookup() {
        }

        /**
         * The app's Scst_Track, or null when the context does not belong to this application.
         */
        public final Scst_Track getScstTrack(Context context) {
            Context app = context.getApplicationContext();
            return app instanceof AssetTrackApp ? ((AssetTrackApp) app).scstTrack : null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        // Crashlytics reports only where Firebase has been set up for the app.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            Timber.plant(new CrashlyticsLogTree());
        }
        remoteCommandReceiver.register(this);
        RootCheckWorker.companion.schedule(this);
    }

    /**
     * WorkManager builds workers through the injected factory, so RootCheckWorker gets its
     * Scst_Track.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setWorkerFactory(workerFactory).build();
    }
}
