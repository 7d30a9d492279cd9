package app.syos;

import com.dravalix.scs.assettrackle.syos.ui.SyOSActivity;
import com.dravalix.scs.scstracksdk.Scst_Track;

/**
 * Assigns SyOSActivity's injected field; the field is public because this sits in another package.
 */
public abstract class SyOSFieldInjector {
    public static void injectTracker(SyOSActivity instance, Scst_Track scstTrack) {
        instance.scstTrack = scstTrack;
    }
}
