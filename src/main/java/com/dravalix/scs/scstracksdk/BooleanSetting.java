/*
 * Boolean setting whose value changes through updateValue only when its permission is READ_WRITE.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.NonNull;

public final class BooleanSetting extends SettingDefinition implements Scst_SettingBoolean
{
    private boolean value;


    public BooleanSetting
        (
            @NonNull Scst_SettingTypes id,
            boolean value,
            @NonNull Scst_SettingPermissions permission
        )
    {
        super(id, permission);
        this.value = value;
    }

    /**
     * Writes directly without any permission check, unlike updateValue.
     */
    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Returns true only when the value actually changed: with READ_WRITE and a current value of
     * false, passing true stores it and returns true, while passing false returns false; any other
     * permission returns false and stores nothing.
     */
    public final boolean updateValue(boolean newValue) {
        boolean result;
        if (this.getSettingPermission() == Scst_SettingPermissions.READ_WRITE &&
               this.getSettingValue() != newValue) {
            this.setValue(newValue);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean getSettingValue() {
        return this.value;
    }
}
