/*
 * Holds a string-valued setting with a changeable value and a permission inherited from
 * SettingDefinition. updateValue writes the value only when the permission is READ_WRITE and the
 * new text differs, and it returns whether anything changed. setValue writes directly and skips
 * both checks.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.NonNull;

public final class StringSetting extends SettingDefinition implements Scst_SettingString {

    public StringSetting(Scst_SettingTypes settingId, String settingValue, Scst_SettingPermissions permission) {
        super(settingId, permission);
        this.value = settingValue;
    }

    private String value;

    public void setValue(@NonNull String str) { value = str; }

    /**
     * With READ_WRITE and a current value of "a": updating to "a" returns false and changes
     * nothing, while updating to "b" stores it and returns true. Any other permission always
     * returns false.
     */
    public boolean updateValue(@NonNull String updatedValue) {
        boolean valueChanged = false;
        if (getSettingPermission() == Scst_SettingPermissions.READ_WRITE) {
           if (!getSettingValue().equals(updatedValue)) {
               setValue(updatedValue);
               valueChanged = true;
           }

        }
        return valueChanged;
    }

    @Override
    public String getSettingValue() { return this.value; }
}
