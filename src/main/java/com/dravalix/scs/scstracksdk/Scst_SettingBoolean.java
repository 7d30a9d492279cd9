/*
 * Boolean setting: adds a boolean value to the inherited id and permission.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_SettingBoolean extends Scst_Settings {

    boolean getSettingValue();
}
