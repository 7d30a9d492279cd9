/*
 * Wraps one numeric alarm code with its event time and derives two values from the code at
 * construction. The first is a lower-case status key of the form scst_<name>_status. The second is
 * a severity level chosen from three fixed code lists. Both are computed once, and the code never
 * changes afterwards, so they stay consistent with it.
 */
package com.dravalix.scs.scstracksdk;

import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class CoolerAlarm implements MarkerInterface {
    private final int alarmCode;

    private final long eventTime;

    private String statusKey;

    /**
     * Codes in none of the three lists, such as 0, 16, 44, 45 or 47, get STATUS_OK.
     */
    private final Scst_CoolerAlarmLevel alarmLevel;

    public CoolerAlarm(int alarmCode, long eventTime) {
        super();
        this.alarmCode = alarmCode;
        this.eventTime = eventTime;
        // Must run after alarmCode is assigned, because computeStatusKey reads it through
        // getAlarmCode().
        computeStatusKey();
        int[] warningLevelAdd1 = {1, 2, 3, 8, 9, 14, 27, 40};
        int[] warningLevelAdd2 = {20, 21};
        int[] errorLevelAdd1 = {15, 17, 18, 19, 22, 23, 24, 25, 26, 28, 29, 30, 31};
        int code = getAlarmCode();
        // The three lists share no code, so the order of the checks does not change the result.
        // For example, code 20 gives STATUS_WARNING_2 and code 22 gives STATUS_ERROR.
        alarmLevel = ArraysKt.contains(warningLevelAdd1, code) ? Scst_CoolerAlarmLevel.STATUS_WARNING_1
                : ArraysKt.contains(warningLevelAdd2, code) ? Scst_CoolerAlarmLevel.STATUS_WARNING_2 :
                ArraysKt.contains(errorLevelAdd1, code) ? Scst_CoolerAlarmLevel.STATUS_ERROR : Scst_CoolerAlarmLevel.STATUS_OK;
    }

    private void computeStatusKey() {
        int alarmCode = getAlarmCode();
        // Code 0 and any code not matched below, such as 5, keep this default, so both give the
        // key scst_no_alarm_status.
        String repr = "NO_ALARM";
        if (alarmCode != 0) {
            if (alarmCode == 1) {
                repr = "DOOR";
            } else if (alarmCode == 2) {
                repr = "OVERVOLTAGE";
            } else if (alarmCode == 3) {
                repr = "UNDERVOLTAGE";
            } else if (alarmCode == 8) {
                repr = "PRODUCT_OOR_BELOW";
            } else if (alarmCode == 9) {
                repr = "PRODUCT_OOR_ABOVE";
            } else if (alarmCode == 47) {
                repr = "MONITOR_TEMPERATURE_PROBE_FAILURE";
            } else if (alarmCode == 14) {
                repr = "CONDENSOR_OVERTEMP";
            } else if (alarmCode == 15) {
                repr = "CONDENSOR_TOO_MANY_OVERTEMP";
            } else if (alarmCode == 16) {
                repr = "OPEN_CIRCUIT";
            } else if (alarmCode == 17) {
                repr = "NTCFAIL";
            } else if (alarmCode == 18) {
                repr = "OVERCURRENT";
            } else if (alarmCode == 19) {
                repr = "REFRIGERATION_FAILURE";
            } else if (alarmCode == 20) {
                repr = "RETURNAIR_UNDERTEMP";
            } else if (alarmCode == 21) {
                repr = "COMPRESSOR_EXCESSIVE_STARTS";
            } else if (alarmCode == 22) {
                repr = "S1_OVERCURRENT";
            } else if (alarmCode == 23) {
                repr = "S2_OVERCURRENT";
            } else if (alarmCode == 24) {
                repr = "HS_NO_COMM";
            } else if (alarmCode == 25) {
                repr = "HS_UPDATE_FAIL";
            } else if (alarmCode == 26) {
                repr = "HS_HW_ERROR";
            } else if (alarmCode == 27) {
                repr = "ALARM_OTHER_SENSOR_FAIL";
            } else if (alarmCode == 28) {
                repr = "ALARM_REFRIGERATION_FAILURE_NDT";
            } else if (alarmCode == 29) {
                repr = "ALARM_EXCESSIVE_OVER_PRESSURE";
            } else if (alarmCode == 30) {
                repr = "ALARM_TOO_MANY_SHORT_DEFROST";
            } else if (alarmCode == 31) {
                repr = "ALARM_COMPRESSOR_STALL";
            } else if (alarmCode == 44) {
                repr = "MONITOR_LOW_BATTERY";
            } else if (alarmCode == 45) {
                repr = "MONITOR_INTERNAL_FAILURE";
            } else if (alarmCode == 40) {
                repr = "MOTION_SENSOR_FAILURE";
            }
        }
        String replacement = "_STATUS";
        String key = "scst_" + repr + replacement;
        Locale locale = Locale.getDefault();
        // checkNotNullExpressionValue throws if the platform call returned null.
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        // Lower-casing uses the device's default locale; for example, code 9 yields
        // scst_product_oor_above_status.
        String lowerCaseKey = key.toLowerCase(locale);

        Intrinsics.checkNotNullExpressionValue(lowerCaseKey, "this as java.lang.String).toLowerCase(locale)");
        statusKey = lowerCaseKey;
    }


    public int getAlarmCode() {
        return alarmCode;
    }
}
