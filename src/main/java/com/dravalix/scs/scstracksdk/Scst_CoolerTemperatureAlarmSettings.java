/*
 * Read-only view of a cooler's temperature alarm: high and low setpoints with their bounds, delay,
 * pending-update flags and on state.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_CoolerTemperatureAlarmSettings {

    String getCoolerName();

    double getAlarmHighSetpointMaximum();

    double getAlarmHighSetpointMinimum();

    /**
     * Boxed, so it may be null, as may the low setpoint and the delay, unlike the primitive
     * bounds.
     */
    Double getAlarmHighSetpoint();

    boolean getAlarmHighSetpointUpdatePending();

    Double getAlarmLowSetpoint();

    double getAlarmLowSetpointMaximum();

    double getAlarmLowSetpointMinimum();

    boolean getAlarmLowSetpointUpdatePending();

    Integer getAlarmDelayInMins();

    boolean getAlarmDelayUpdatePending();

    boolean getTemperatureAlarmOn();

}
