package app.beacon2;

import com.dravalix.scs.assettrackle.ibeacon.ui.IBeaconActivity;

/**
 * Activity-component entry point that injects IBeaconActivity.
 */
public interface IBeaconEntryPoint {
    void injectIBeacon(IBeaconActivity activity);
}
