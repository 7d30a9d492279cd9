/*
 * Holds one double-valued setting with an inclusive range and a permission inherited from
 * SettingDefinition; the full constructor validates range and value, and later changes go through
 * updateValue.
 */
package com.dravalix.scs.scstracksdk;

public final class DoubleSetting extends SettingDefinition implements Scst_SettingDouble {
    private double value;

    /**
     * With the two-argument constructor both bounds stay at -1.0 and the value at 0.0, so
     * updateValue can then only succeed with exactly -1.0.
     */
    private double minValue = -1.0d;

    private double maxValue = -1.0d;

    public DoubleSetting(Scst_SettingTypes settingId, Scst_SettingPermissions scst_settingPermissions) {
        super(settingId, scst_settingPermissions);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingId, "settingId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scst_settingPermissions, "settingsPermissions");
    }

    public DoubleSetting(Scst_SettingTypes settingId, double settingValue,
            Scst_SettingPermissions settingPermission, double minValue, double maxValue) {
        this(settingId, settingPermission);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingId, "settingId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingPermission, "settingPermission");

        // Written as a negated <= so that a NaN bound also fails the comparison and throws.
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
    public double getMaxValue() {
        return maxValue;
    }

    @Override
    public double getMinValue() {
        return minValue;
    }

    @Override
    public double getSettingValue() {
        return value;
    }

    /**
     * Returns false and changes nothing when the setting is not READ_WRITE, the value equals the
     * current one or lies outside [min, max]; with range 0 to 10 and value 5, updateValue(5) and
     * updateValue(11) give false, updateValue(7) stores 7.
     */
    public final boolean updateValue(double value) {
        if (getSettingPermission() == Scst_SettingPermissions.READ_WRITE &&
                this.value != value && value >= this.minValue && value <= this.maxValue) {
            this.value = value;
            return true;
        }
        return false;
    }
}
