/*
 * Integer setting with inclusive bounds fixed at construction and a mutable value; the constructor
 * rejects bad ranges or out-of-range values, and updateValue applies permission, change and range
 * checks before writing through setValue.
 */
package com.dravalix.scs.scstracksdk;

public final class IntSetting extends SettingDefinition implements Scst_SettingInteger {
    private int value;
    private final int minValue;
    private final int maxValue;

    public IntSetting(Scst_SettingTypes settingId,
            int settingValue,
            Scst_SettingPermissions settingPermission,
            int minValue,
            int maxValue) {
        super(settingId,settingPermission);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingId, "settingId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingPermission, "settingPermission");

        // The value is stored before validation because the range check reads it back through
        // getSettingValue; if a check throws, no object is returned.
        this.value = settingValue;
        if (!(minValue <= maxValue)) {
            throw new IllegalArgumentException("min value is greater than max value");
        }
        if (getSettingValue() < minValue || getSettingValue() > maxValue) {
            throw new IllegalArgumentException(
                    "settingValue not within the range of provided min and max values");
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getMaxValue() {
        return maxValue;
    }

    @Override
    public int getMinValue() {
        return minValue;
    }

    @Override
    public int getSettingValue() {
        return value;
    }

    /**
     * Writes without any permission or range check; updateValue is the guarded path.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * With range 1 to 3 and value 2 on a READ_WRITE setting, updateValue(2) is false since nothing
     * changes, updateValue(4) is false as out of range, updateValue(3) stores 3.
     */
    public final boolean updateValue(int value) {
        if (getSettingPermission() == Scst_SettingPermissions.READ_WRITE &&
                getSettingValue() != value && value >= getMinValue() && value <= getMaxValue()) {
            setValue(value);
            return true;
        }
        return false;
    }
}
