/*
 * Relaunches the main screen after the device boots and marks the intent with a launch-on-reboot
 * extra. Both the standard boot action and an alternate ACTION_BOOT_COMPLETED string are accepted,
 * and any other action is ignored.
 */
package com.dravalix.scs.assettrackle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.assettrackle.ui.main.MainActivity;

public final class ScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (intent.getAction() != null && (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.ACTION_BOOT_COMPLETED"))) {
            // On API 29 and later the launch happens only when the app may draw overlays; without
            // that permission the broadcast is ignored, while older versions launch
            // unconditionally.
            if (Build.VERSION.SDK_INT >= 29) {
                if (Settings.canDrawOverlays(context)) {
                    Intent launchIntent = new Intent(context, MainActivity.class)
                            .addFlags(276824064);
                    launchIntent.putExtra("KEY_EXTRA_LAUNCH_ON_REBOOT", true);
                    context.startActivity(launchIntent);
                }
            } else {
                Intent launchIntent2 = new Intent(context, MainActivity.class)
                        .addFlags(276824064);
                launchIntent2.putExtra("KEY_EXTRA_LAUNCH_ON_REBOOT", true);
                context.startActivity(launchIntent2);
            }
        }
    }
}
