/*
 * Read-only view of one cooler's temperature calibration offset: its current value, its allowed
 * minimum and maximum, and whether an update is still pending.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_TemperatureCalibrationSetting
{
    String getCoolerName();

    double getMinimumAllowableTemperatureCalibrationOffset();
    double getMaximumAllowableTemperatureCalibrationOffset();
    boolean getTemperatureCalibrationOffsetUpdatePending();
    double getTemperatureCalibrationOffsetValue();
}
