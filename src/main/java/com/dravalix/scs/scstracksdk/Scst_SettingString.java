/*
 * String setting: adds a string value to the inherited id and permission.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_SettingString extends Scst_Settings {

    String getSettingValue();
}
