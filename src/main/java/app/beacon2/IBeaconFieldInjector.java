package app.beacon2;

import com.dravalix.scs.assettrackle.ibeacon.ui.IBeaconActivity;
import com.dravalix.scs.scstracksdk.Scst_Track;

public abstract class IBeaconFieldInjector {
    public static void injectTracker(IBeaconActivity instance, Scst_Track scstTrack) {
        instance.scstTrack = scstTrack;
    }
}
