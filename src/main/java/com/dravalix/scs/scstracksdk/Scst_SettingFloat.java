/*
 * Float setting: adds a value and its max and min bounds to Scst_Settings.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_SettingFloat extends Scst_Settings {

    float getSettingValue();
    float getMaxValue();
    float getMinValue();

}
