/*
 * Enumerates the identifiers of configurable settings, each with an integer code from 0 to 17, and
 * indexes them by code in a static map built at class initialisation.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_SettingTypes {
    /**
     * Codes are contiguous from 0 to 17 in declaration order, 18 constants in all, so each code
     * names exactly one setting.
     */
    SETTINGS_ENABLED(0), INTERNAL_CONNECTION_FILTER(1),INTERNAL_COOLER_RENAME(2),SCAN_ANYTIME(3),USE_BACKGROUND(4), CONSECUTIVE_CONNECTION_HOLDOFF_TIME(5),HOLDOFF_SCAN_TIME(6),FROM_SCAN_TIME(7),TO_SCAN_TIME(8),CONCURRENT_CONNECTIONS(9),WAKEUP_INTERVAL(10),ALLOW_CONCURRENT_CONNECTIONS(11),ALLOW_NOTIFICATIONS(12),COST_KWH(13),COST_KWH_DOUBLE(14),USER_CAN_VIEW_LOG(15),DAILY_JOB_INTERVAL(16),CONSECUTIVE_MONITOR_CONNECTION_HOLDOFF_TIME(17);

    /**
     * A helper hashmap that lets us find an enum type by it's integer value
     */
    private static final HashMap<Integer, Scst_SettingTypes> lookup = new HashMap<>();
    static {
        // A repeated code would silently replace the earlier constant's entry.
        for (Scst_SettingTypes s : EnumSet.allOf(Scst_SettingTypes.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_SettingTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    public static final class Companion {

        private Companion() {
            //empty constructor
        }

    }

    public static final Companion Companion = new Companion();
}
