/*
 * Base for settings that fixes a setting's type identifier and its permission at construction and
 * returns them through the Scst_Settings getters. Any other Scst_Settings members are left to
 * subclasses.
 */
package com.dravalix.scs.scstracksdk;

public abstract class SettingDefinition implements Scst_Settings {

    private final Scst_SettingTypes settingId;

    private final Scst_SettingPermissions settingPermission;

    public SettingDefinition(Scst_SettingTypes settingTypes, Scst_SettingPermissions settingPermissions) {
        this.settingId = settingTypes;
        this.settingPermission = settingPermissions;
    }

    @Override
    public Scst_SettingTypes getSettingId() {
        return this.settingId;
    }

    @Override
    public Scst_SettingPermissions getSettingPermission() {
        return this.settingPermission;
    }
}
