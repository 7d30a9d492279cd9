/*
 * Integer setting: adds an int value with max and min bounds to Scst_Settings.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_SettingInteger extends Scst_Settings {

    int getSettingValue();
    int getMaxValue();
    int getMinValue();
}
