/*
 * Base for typed settings: a setting identifier and its access permission.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_Settings {

    Scst_SettingTypes getSettingId();

    Scst_SettingPermissions getSettingPermission();
}
