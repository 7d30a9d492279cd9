/*
 * Finds the name of the process this code runs in by matching its pid against the
 * ActivityManager's running-process list, and treats the process named exactly after the
 * application package as the main one.
 */
package app.support;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessHelper {
    Context context;

    public ProcessHelper(Context context) {
        this.context = context;
    }

    public String getPackageName2() {
        String packageName = context.getApplicationContext().getPackageName();
        return packageName;
    }

    public int getPid() {
        return android.os.Process.myPid();
    }
    public String getCurrentProcessName() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager.getRunningAppProcesses();

        // A null list or no matching pid yields null.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == getPid()) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    public boolean isMainProcess() {
        String packageName = getPackageName2();
        String processName = getCurrentProcessName();
        // A null process name compares unequal, so an unmatched process counts as not main.
        return packageName.equals(processName);
    }
}
