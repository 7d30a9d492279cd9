/*
 * Enumerates the kinds of cooler event, each with a fixed integer code, and indexes every constant
 * by that code in a static map. The codes have gaps (12–14 and 17–19 are skipped), so a constant's
 * ordinal() is not its code. Always use getCode() for the numeric value.
 */
package com.dravalix.scs.scstracksdk;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"JavadocReference", "unused"})
public enum CoolerEventType {
    //In the coding it is possible to have value 0 for the event type
    UNIDENTIFIED(0),
    COOLER_CONNECTION_STATE_CHANGED(1),
    COOLER_CONNECTION_FAILED(2),
    COOLER_PROCESSING_PROGRESS(3),
    COOLER_PROCESSING_INCOMPLETE(4),
    COOLER_PROCESSING_COMPLETE(5),
    COOLER_PROCESSING_COMPLETE_NO_NEW_DATA(6),
    COOLER_PROCESSING_INTERRUPTED(7),
    COOLER_DATA_ERROR(8),
    COOLER_FOUND(9),
    BLUETOOTH_ALREADY_DISCONNECTED(10),
    STORE_HOURS_UPDATED(11),
    DATA_ITEMS_RETRIEVED(15),
    COOLER_OUT_OF_RANGE(16),
    AUTHORISATION_SUCCESS(20),
    PARAMETER_UPDATED(21),
    GOT_BLOCK_COUNT(22),
    COOLER_ALARM_SETTINGS_UPDATE(23),
    AUTHORISATION_REQUEST_SUCCESS(24),
    COOLER_CONNECTING(25),
    COOLER_RENAMED(26),
    COOLER_ID_MISMATCH(27),
    COOLER_LOG_RESET_1617_FIX(28),
    REQUEST_IGNORED(29),
    TEMPERATURE_CALIBRATION_OFFSET_UPDATED(30),
    PARAMETER_SET_UPDATE_COMPLETE(31),
    INVALID_DEVICE(32);
    ;

    // Numeric value of this event type. UNIDENTIFIED uses 0.
    private final int code;

    public int getCode() {
        return code;
    }

    private CoolerEventType(int code){
        this.code = code;
    }

    // Raw map from Integer code to constant. It is filled once, when the class initializes. A
    // duplicate code would silently replace the earlier constant.
    private static final Map byCode = new HashMap<Integer,CoolerEventType>();

    static {
        for (CoolerEventType s : EnumSet.allOf(CoolerEventType.class))
            byCode.put(s.getCode(), s);
    }

}
