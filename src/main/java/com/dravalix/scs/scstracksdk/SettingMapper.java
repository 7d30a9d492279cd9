/*
 * Turns a setting id plus the current repository values into one typed setting object. That object
 * carries the value, a permission and, for numeric kinds, lower and upper bounds. createSetting
 * picks the object in a switch, reading most values from the repository. Permission is either a
 * fixed level or depends on the developer-settings flag, and the two scan-time cases derive their
 * bounds from the time argument. Any result with NO_ACCESS is returned as null, so callers get a
 * readable setting or nothing.
 */
package com.dravalix.scs.scstracksdk;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class SettingMapper {
   /**
    * Single shared instance; the constructor is private.
    */
   public static final SettingMapper INSTANCE = new SettingMapper();

   private SettingMapper() {
   }

   /**
    * time sets the day for the scan-time bounds and is also passed to the repository's scan-time
    * getters; the other cases ignore it.
    */
   public final Scst_Settings createSetting(Scst_SettingTypes settingId, MultiBottlerSettingsRepository settings, long time) {
      try {
         Intrinsics.checkNotNullParameter(settingId, "settingId");
         Intrinsics.checkNotNullParameter(settings, "settings");
         // The calendar uses the default time zone, so the bounds computed below are local
         // wall-clock hours of the day containing time.
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(time);
         Scst_Settings setting;
         // Calendar fields used below: 14 millisecond, 13 second, 12 minute, 11 hour of day.
         switch(settingId) {
         case SETTINGS_ENABLED:
            // READ permission is fixed, so this setting is always returned but offered read-only;
            // USER_CAN_VIEW_LOG below works the same way.
            setting = new BooleanSetting(settingId, ((Boolean) settings.fetchShowSettings().getValue()).booleanValue(), Scst_SettingPermissions.READ);
            break;
         case SCAN_ANYTIME:
            setting = new BooleanSetting(settingId, settings.getScanAnytime(), Scst_SettingPermissions.READ_WRITE);
            break;
         case ALLOW_NOTIFICATIONS:
            setting = new BooleanSetting(settingId, settings.getAllowNotifications(), Scst_SettingPermissions.READ_WRITE);
            break;
         case ALLOW_CONCURRENT_CONNECTIONS:
            // When the developer flag is off this case gets NO_ACCESS, so the method returns null
            // for it. The same holds for every case below whose permission depends on that flag.
            setting = new BooleanSetting(settingId, settings.getAllowConcurrentConnections(), ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS);
            break;
         case CONCURRENT_CONNECTIONS:
            // Bounds 1 to 8 go into the setting object; the repository value itself is not clamped
            // here.
            setting = new IntSetting(settingId, ((Number) settings.fetchMaxConcurrentConnections().getValue()).intValue(), ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS, 1, 8);
            break;
         case WAKEUP_INTERVAL:
            // Permission is fixed at NO_ACCESS, so this case always returns null whatever the
            // stored interval.
            setting = new IntSetting(settingId, ((Number) settings.fetchWakeupInterval().getValue()).intValue(), Scst_SettingPermissions.NO_ACCESS, 60, 3600);
            break;
         case COST_KWH:
            setting = new FloatSetting(settingId, settings.getCostKwh(), Scst_SettingPermissions.READ_WRITE, 0.0F, 9.999999999999E10F);
            break;
         case COST_KWH_DOUBLE:
            setting = new DoubleSetting(settingId, settings.getCostKwhDouble(), Scst_SettingPermissions.READ_WRITE, 0.0D, 9.999999999999E10D);
            break;
         case USE_BACKGROUND:
            // READ_WRITE needs both the developer flag and a calling app type other than
            // STOREKEEPER; if either fails the permission is NO_ACCESS and the result is null.
            setting = new BooleanSetting(settingId, settings.useBackgroundScanIfPossible(), ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() && Scst_TrackAppTypes.Companion.fromValue(settings.getCallingAppType()) != Scst_TrackAppTypes.STOREKEEPER ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS);
            break;
         case USER_CAN_VIEW_LOG:
            setting = new BooleanSetting(settingId, ((Boolean) settings.fetchUserCanSeeLog().getValue()).booleanValue(), Scst_SettingPermissions.READ);
            break;
         case HOLDOFF_SCAN_TIME:
            // The range 0 to Long.MAX_VALUE admits any non-negative time.
            setting = new LongSetting(settingId, settings.getHoldoffScanUntilTime(), Scst_SettingPermissions.READ_WRITE, 0L, Long.MAX_VALUE);
            break;
         case FROM_SCAN_TIME: {
            // Milliseconds, seconds and minutes are cleared before the hour is set, so only whole
            // hours remain. Example: a time of 14:37:12.500 gives earliest 01:00:00.000 and latest
            // 11:00:00.000 of that same day.
            calendar.set(14, 0);
            calendar.set(13, 0);
            calendar.set(12, 0);
            calendar.set(11, 1);
            long earliest = calendar.getTimeInMillis();
            // Reusing the calendar changes only the hour, keeping the day and the zeroed smaller
            // fields from the step above.
            calendar.set(11, 11);
            long latest = calendar.getTimeInMillis();
            setting = new LongSetting(settingId, settings.getFromScanTime(time), Scst_SettingPermissions.READ_WRITE, earliest, latest);
            break;
         }
         case TO_SCAN_TIME: {
            calendar.set(14, 0);
            calendar.set(13, 0);
            calendar.set(12, 0);
            // Same pattern for the evening window: the bounds become 13:00 and 23:00 of the day
            // containing time.
            calendar.set(11, 13);
            long earliest = calendar.getTimeInMillis();
            calendar.set(11, 23);
            long latest = calendar.getTimeInMillis();
            setting = new LongSetting(settingId, settings.getToScanTime(time), Scst_SettingPermissions.READ_WRITE, earliest, latest);
            break;
         }
         case CONSECUTIVE_CONNECTION_HOLDOFF_TIME:
            // Bounds 30 to 1440 apply here and to the monitor holdoff case below.
            setting = new IntSetting(settingId, settings.getConsecutiveCoolerConnectionHoldoff(), ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS, 30, 1440);
            break;
         case CONSECUTIVE_MONITOR_CONNECTION_HOLDOFF_TIME:
            setting = new IntSetting(settingId, settings.getConsecutiveMonitorConnectionHoldoff(), ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS, 30, 1440);
            break;
         case DAILY_JOB_INTERVAL: {
            long dailyJobInterval = settings.getDailyJobInterval();
            Scst_SettingPermissions permissions = ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS;
            // Bounds are 1 and 24, passed as longs to match the long interval.
            setting = new LongSetting(settingId, dailyJobInterval, permissions, 1L, 24L);
            break;
         }
         case INTERNAL_CONNECTION_FILTER: {
            String connectionFilter = settings.getConnectionFilter();
            // A null stored filter becomes an empty string so the string setting never holds null;
            // the rename case below does the same.
            setting = new StringSetting(settingId, connectionFilter == null ? "" : connectionFilter, ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS);
            break;
         }
         case INTERNAL_COOLER_RENAME: {
            String coolerRename = settings.getCoolerRename();
            setting = new StringSetting(settingId, coolerRename == null ? "" : coolerRename, ((Boolean) settings.fetchDeveloperSettingsEnabled().getValue()).booleanValue() ? Scst_SettingPermissions.READ_WRITE : Scst_SettingPermissions.NO_ACCESS);
            break;
         }
         default:
            setting = null;
            break;
         }

         Scst_SettingPermissions settingPermission;
         Scst_SettingPermissions noAccess;
         try {
            settingPermission = setting.getSettingPermission();
            noAccess = Scst_SettingPermissions.NO_ACCESS;
         } catch (ClassCastException e) {
            String message = "Requested setting + '" + settingId + "' does not match the type requested.";
            throw new ScstException(0, message);
         }

         // Settings without any access are not handed out.
         if (settingPermission != noAccess) {
            // READ and READ_WRITE both pass the test, so read-only settings are still returned.
            return setting;
         }
         return null;
      } catch (Throwable thrown) {
         // Every failure, including the ScstException built above, leaves through sneakyThrow with
         // its type unchanged.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // After erasure the cast to T is unchecked, so no ClassCastException occurs and the original
      // throwable propagates. The RuntimeException return type lets callers write throw in front
      // of the call.
      throw (T) thrown;
   }
}
