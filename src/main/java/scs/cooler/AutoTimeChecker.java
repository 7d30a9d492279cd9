/*
 * Reports whether the device sets both its clock and its time zone automatically, by reading the
 * global system settings "auto_time" and "auto_time_zone" through the stored context and requiring
 * each to equal 1; a setting that does not exist counts as off.
 */
package scs.cooler;

import android.content.Context;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class AutoTimeChecker {
    /**
     * Weak so this checker does not keep the context alive; once the context is collected, get()
     * yields null and a null resolver is passed on.
     */
    private final WeakReference contextRef;

    public AutoTimeChecker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.contextRef = new WeakReference(context);
    }

    private final boolean isAutoTimeEnabled() {
        // A setting that does not exist throws SettingNotFoundException, which falls through to
        // return false.
        try {
            Context context = (Context) this.contextRef.get();
            if (Settings.Global.getInt(context != null ? context.getContentResolver() : null, "auto_time") == 1) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return false;
    }

    private final boolean isAutoTimeZoneEnabled() {
        try {
            Context context = (Context) this.contextRef.get();
            if (Settings.Global.getInt(context != null ? context.getContentResolver() : null, "auto_time_zone") == 1) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return false;
    }

    private final boolean bothAutoSettingsEnabled() {
        // The && short-circuits, so the time-zone setting is read only when automatic time is on.
        return isAutoTimeEnabled() && isAutoTimeZoneEnabled();
    }

    public final boolean isAutomaticDateTimeEnabled() {
        return bothAutoSettingsEnabled();
    }
}
