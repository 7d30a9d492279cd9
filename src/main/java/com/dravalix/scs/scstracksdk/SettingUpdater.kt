/*
 * Applies one setting value to the track's activation object, picking the field or setter by
 * setting type and casting value to the type that target needs. It returns true for every listed
 * type, including two that change nothing, and false for any other type.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.settingUpdater(
    setting: Scst_SettingTypes,
    value: Any?
): Boolean {
    when (setting) {
        // SETTINGS_ENABLED and WAKEUP_INTERVAL are accepted without touching activation, so
        // callers see success but nothing is stored.
        Scst_SettingTypes.SETTINGS_ENABLED -> return true
        Scst_SettingTypes.WAKEUP_INTERVAL -> return true
        Scst_SettingTypes.INTERNAL_CONNECTION_FILTER -> {
            // These casts are unchecked: a null or wrongly typed value, such as an Int for a Long
            // setting, throws ClassCastException or NullPointerException instead of returning
            // false.
            activation.connectionFilter = value as String
            return true
        }
        Scst_SettingTypes.INTERNAL_COOLER_RENAME -> {
            activation.coolerRename = value as String
            return true
        }
        Scst_SettingTypes.FROM_SCAN_TIME -> {
            activation.setFromScanTime(value as Long)
            return true
        }
        Scst_SettingTypes.HOLDOFF_SCAN_TIME -> {
            activation.holdoffScanUntilTime = value as Long
            return true
        }
        Scst_SettingTypes.TO_SCAN_TIME -> {
            activation.setToScanTime(value as Long)
            return true
        }
        Scst_SettingTypes.ALLOW_CONCURRENT_CONNECTIONS -> {
            activation.setSettingAllowConcurrentConnections(value as Boolean)
            return true
        }
        Scst_SettingTypes.CONCURRENT_CONNECTIONS -> {
            activation.maxConcurrentConnections = value as Int
            return true
        }
        Scst_SettingTypes.CONSECUTIVE_CONNECTION_HOLDOFF_TIME -> {
            activation.consecutiveCoolerConnectionHoldoff = value as Int
            return true
        }
        Scst_SettingTypes.CONSECUTIVE_MONITOR_CONNECTION_HOLDOFF_TIME -> {
            activation.consecutiveMonitorConnectionHoldoff = value as Int
            return true
        }
        Scst_SettingTypes.SCAN_ANYTIME -> {
            activation.scanAnytime = value as Boolean
            return true
        }
        Scst_SettingTypes.USE_BACKGROUND -> {
            activation.setUseBackgroundScanIfPossible(value as Boolean)
            return true
        }
        Scst_SettingTypes.DAILY_JOB_INTERVAL -> {
            activation.dailyJobInterval = value as Long
            return true
        }
        Scst_SettingTypes.ALLOW_NOTIFICATIONS -> {
            activation.allowNotifications = value as Boolean
            return true
        }
        Scst_SettingTypes.COST_KWH -> {
            // COST_KWH needs a Float and COST_KWH_DOUBLE a Double, so passing a Double for
            // COST_KWH fails the cast.
            activation.costKwh = value as Float
            return true
        }
        Scst_SettingTypes.COST_KWH_DOUBLE -> {
            activation.costKwhDouble = value as Double
            return true
        }
        else -> {}
    }
    // Reached only for types that the when does not list.
    return false
}
