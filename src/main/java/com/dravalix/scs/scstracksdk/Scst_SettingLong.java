/*
 * Long setting: adds a long value with max and min bounds to Scst_Settings.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_SettingLong extends Scst_Settings {

    long getSettingValue();

    long getMaxValue();

    long getMinValue();
}
