/*
 * Status codes reported by the tracking SDK, each carrying a fixed integer code that is read
 * through getCode.
 */
package com.dravalix.scs.scstracksdk;

public enum TrackStatusCode {

    // Unknown
    UNIDENTIFIED(-1),


    // General
    INITIALISATION_FAILED(0),

    /**
     * Declaration order does not match the code values, so use getCode rather than ordinal(); for
     * example, UNIDENTIFIED has ordinal 0 but code -1.
     */
    SERVICE_STARTED(1),
    SERVICE_STOPPING_UNTIL_WAKEUP(2),
    SERVICE_WAITING(3),
    SERVICE_ERROR(4),
    SERVICE_WAKUEUP_ERROR(5),

    ACTIVATION_FAILED_COULD_NOT_CONNECT(6),
    ACTIVATION_FAILED(7),

    BLUETOOTH_UNSUPPORTED(8),
    BLUETOOTH_DISABLED(9),
    BLUETOOTH_TURNING_ON(10),
    RESTARTING_BLUETOOTH(11),

    BLUETOOTH_GATT_DISCONNECTED(12),
    BLUETOOTH_GATT_CONNECTED(13),
    BLUETOOTH_ALREADY_DISCONNECTED(14),
    BLUETOOTH_ERROR(15),

    SETTINGS_UPDATED(16),

    LOCATION_DISABLED(17),
    LOCATION_ENABLED(18),
    GPS_STARTING(19),
    GPS_WAITING(20),

    LOCATION_FOUND(21),
    COARSE_LOCATION_FOUND(22),
    NO_LOCATION_FOUND(23),

    SCAN_COMPLETE(24),
    SCAN_INITIATED(25),
    SCAN_ERROR(26),
    SCAN_STATE_UPDATED(27),

    COOLER_CONNECTION_STATE_CHANGED(28),
    COOLER_CONNECTION_FAILED(29),

    COOLER_PROCESSING_PROGRESS(30),
    COOLER_PROCESSING_INCOMPLETE(31),
    COOLER_PROCESSING_COMPLETE(32),
    COOLER_PROCESSING_COMPLETE_NO_NEW_DATA(33),
    COOLER_PROCESSING_INTERRUPTED(34),
    COOLER_DATA_ERROR(35),

    COOLER_FOUND(36),

    UPLOAD_STARTED(37),
    UPLOAD_PROGRESS(38),
    UPLOAD_COMPLETE(39),
    UPLOAD_ERROR(40),
    UPLOAD_INITIAL_STATE(41),
    UPLOAD_NO_DATA(42),

    LOCATION_PERMISSION_NOT_GRANTED(43),

    COOLER_OUT_OF_RANGE(44),

    DATA_ITEMS_RETRIEVED(45),

    PERISHABLE_MODE_UPDATED(46),

    /**
     * The codes jump from 46 to 50, so 47 to 49 are unassigned, and 53 is unassigned further down.
     */
    STORE_HOURS_UPDATED(50),

    BLUETOOTH_ENABLED(51),

    GOT_BLOCK_COUNT(52),

    AUTHORISATION_SUCCESS(54),

    ALARM_SETTINGS_UPDATE(55),

    SETPOINT_UPDATED(56),
    DIFFERENTIAL_UPDATED(57),

    AUTHORISATION_REQUEST_SUCCESS(58),

    COOLER_RENAMED(59),

    COOLER_LOG_RESET_1617_FIX(60),

    TEMPERATURE_CALIBRATION_OFFSET_UPDATED(61),
    BLUETOOTH_PERMISSION_NOT_GRANTED(62),

    INVALID_DEVICE(63),

    BLUETOOTH_RESTART_REQUIRED(64);

    /**
     * No reverse map from number to constant is kept, so a lookup by code must scan values().
     */
    private final int code;

    TrackStatusCode(int value) {
        this.code = value;
    }

    public final int getCode() {
        return this.code;
    }

}
