/*
 * Static setters that write the application's tracker and worker-factory fields;
 * SingletonComponentImpl.injectApp calls both, tracker first.
 */
package app.di;

import androidx.hilt.work.HiltWorkerFactory;

import com.dravalix.scs.assettrackle.AssetTrackApp;
import com.dravalix.scs.scstracksdk.Scst_Track;

public abstract class AppFieldInjector {
    public static void injectWorkerFactory(AssetTrackApp instance, HiltWorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }

    public static void injectTracker(AssetTrackApp instance, Scst_Track scstTrack) {
        instance.scstTrack = scstTrack;
    }
}
