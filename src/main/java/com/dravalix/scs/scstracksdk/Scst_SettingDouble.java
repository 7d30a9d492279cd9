/*
 * Double setting: adds a value and its max and min bounds to Scst_Settings.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_SettingDouble extends Scst_Settings {

    double getSettingValue();
    double getMaxValue();
    double getMinValue();
}
