/*
 * Names each configurable setting and pairs it with the string key used to refer to it. toString
 * returns that key, and a static map indexes the constants by key. Most keys are the constant name
 * in lowercase with underscores removed, but INSTALL_TYPE maps to "scsinstalltype" and the last
 * two keep their upper-case form. A key therefore cannot be derived from name().
 */
package com.dravalix.scs.scstracksdk;

import java.util.HashMap;

public enum SettingKey {

    MARKETING_MODE("marketingmode"),
    PERISHABLE_MODE("perishablemode"),
    SET_SM_STATE("setsmstate"),
    TIME_BASED_STATE_MACHINE("timebasedstatemachine"),
    LIGHT_STATE_NORMAL_MODE_CHANNEL_A("lightstatenormalmodechannela"),
    LIGHT_STATE_NORMAL_MODE_CHANNEL_B("lightstatenormalmodechannelb"),
    LIGHT_STATE_NORMAL_MODE_CHANNEL_C("lightstatenormalmodechannelc"),
    LIGHT_STATE_NORMAL_MODE_CHANNEL_D("lightstatenormalmodechanneld"),
    LIGHT_STATE_NORMAL_MODE_CHANNEL_E("lightstatenormalmodechannele"),
    HIGH_TEMPERATURE_ALARM_SET_POINT("hightemperaturealarmsetpoint"),
    LOW_TEMPERATURE_ALARM_SET_POINT("lowtemperaturealarmsetpoint"),
    OPERATIONAL_DIFFERENTIAL("operationaldifferential"),
    OPERATIONAL_SET_POINT("operationalsetpoint"),
    OPERATIONAL_SET_POINT_W("operationalsetpointw"),
    SETPOINT_OFFSET("setpointoffset"),
    MAX_USER_SETPOINT("maxusersetpoint"),
    MIN_USER_SETPOINT("minusersetpoint"),
    PRODUCT_OOR_ALARM_ACTIVE_DELAY("productooralarmactivedelay"),
    LOGGING_INTERVAL("logginginterval"),
    TEMPERATURE_DISPLAY_UNITS("temperaturedisplayunits"),
    RETURN_AIR_TEMPERATURE("returnairtemperature"),
    LIGHTING_CHANNEL_1("lightingchannel1"),
    DISPLAY_LEDS("displayleds"),
    INSTALL_TYPE("scsinstalltype"),
    CONTROL_PROBE_CALIBRATION_OFFSET("controlprobecalibrationoffset"),
    MOTION_SENSOR_PORT_CONFIGURATION_1("motionsensorportconfiguration1"),
    MOTION_SENSOR_PORT_CONFIGURATION_2("motionsensorportconfiguration2"),
    DOOR_SENSOR_PORT_CONFIGURATION("doorsensorportconfiguration"),
    NIGHT_CURTAIN_PORT("nightcurtainport"),
    /**
     * Unlike the entries above, the key is the constant's own upper-case name.
     */
    COOLER_DETECTION_INIT_NORMAL_TEMP("COOLER_DETECTION_INIT_NORMAL_TEMP"),
    POWER_USAGE_OVERRIDE_MODE("POWER_USAGE_OVERRIDE_MODE");

    /**
     * Enum constants are built before this field initializes. The constructor therefore cannot use
     * byKey, which is still null at that point. The static block below runs after it and can.
     */
    private static final HashMap<String, SettingKey> byKey = new HashMap<>();

    private final String key;

    static {
        // A repeated key would overwrite the earlier entry. All keys listed here are distinct.
        for (SettingKey it : values()) {
            byKey.put(it.key, it);
        }
    }

    SettingKey(String key) {
        this.key = key;
    }

    /**
     * Returns the key, not the constant name. String concatenation and logging show
     * "marketingmode" for MARKETING_MODE, so use name() when the identifier is needed.
     */
    @Override
    public String toString() {
        return key;
    }
}
