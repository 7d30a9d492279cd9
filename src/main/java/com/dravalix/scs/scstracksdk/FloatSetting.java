/*
 * Float ranged setting: the constructor checks that min does not exceed max and that the initial
 * value lies inclusively between them, then updateValue changes the value only for READ_WRITE
 * settings.
 */
package com.dravalix.scs.scstracksdk;

public final class FloatSetting extends SettingDefinition implements Scst_SettingFloat {
    private float value;

    private float minValue = -1.0f;

    private float maxValue = -1.0f;

    public FloatSetting(Scst_SettingTypes settingId, float settingValue,
            Scst_SettingPermissions settingPermission, float minValue, float maxValue) {
        super(settingId, settingPermission);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingId, "settingId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingPermission, "settingPermission");

        // A NaN bound makes the <= test false and is rejected here.
        if (!(minValue <= maxValue)) {
            throw new IllegalArgumentException("min value is greater than max value");
        }
        if (settingValue < minValue || settingValue > maxValue) {
            throw new IllegalArgumentException(
                    "settingValue not within the range of provided min and max values");
        }
        this.value = settingValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public float getMaxValue() {
        return maxValue;
    }

    @Override
    public float getMinValue() {
        return minValue;
    }

    @Override
    public float getSettingValue() {
        return value;
    }

    /**
     * Reads the current state through the getters; since the test uses != on floats, -0.0f and
     * 0.0f count as the same value and return false, and a NaN argument fails the range test and
     * also returns false.
     */
    public final boolean updateValue(float value) {
        if (getSettingPermission() == Scst_SettingPermissions.READ_WRITE &&
                getSettingValue() != value && value >= getMinValue() && value <= getMaxValue()) {
            this.value = value;
            return true;
        }
        return false;
    }
}
