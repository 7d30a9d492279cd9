package app.modules;

import android.content.Context;

import com.dravalix.scs.scstracksdk.Scst_Track;
import com.dravalix.scs.scstracksdk.Scst_TrackBuilder;

/**
 * Provides the app's one Scst_Track, built with the SDK's builder: a foreground tracking service,
 * the app's own activation screen, and local logging for the log screen.
 */
public final class ScstTrackModule {
    private ScstTrackModule() {
    }

    public static Scst_Track provideScstTrack(Context context) {
        return Scst_TrackBuilder.builder()
                .setContext(context)
                .runAsForegroundService()
                .setBluetoothConnectionRetries(2)
                .includeCoolersWith1700Firmware(true)
                .includeLancer(true)
                .useDefaultActivationScreen(false)
                .setAppPurposeAsTracking()
                .localLogging(true)
                .build();
    }
}
