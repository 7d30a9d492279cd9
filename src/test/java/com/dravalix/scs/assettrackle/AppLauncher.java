package com.dravalix.scs.assettrackle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app as Android does, under Robolectric: the application named in the manifest is
 * created, the launcher activity is started with the launcher intent, the main looper runs, and
 * the texts shown on screen are printed.
 *
 * mvn -q -o test -Dtest=AppLauncher [-Dapp.permissions=denied]
 *
 * By default the user has granted what the app asks for (the permissions, display over other
 * apps, no battery optimisation) and location services are on; with app.permissions=denied the
 * location permission is not granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AssetTrackApp.class)
public class AppLauncher {
    static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };

    @Test
    public void start() throws Exception {
        boolean locationDenied = "denied".equals(System.getProperty("app.permissions"));
        Activity activity = launch(locationDenied);
        System.out.println("=== " + activity.getApplication().getClass().getName() + " / "
                + activity.getClass().getName());
        System.out.println(ScreenText.text());
    }

    /** Grants what the app asks for (all but location when locationDenied), then starts the launcher. */
    static Activity launch(boolean locationDenied) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        if (locationDenied) {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
