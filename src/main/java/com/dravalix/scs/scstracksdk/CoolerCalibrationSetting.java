/*
 * Holds one cooler's temperature calibration reading as an immutable value. The constructor stores
 * the current offset, the allowed minimum and maximum offsets and a pending-update flag, and the
 * interface getters hand them back unchanged. equals, hashCode and toString all read the same five
 * fields, so two instances built from equal arguments compare equal and hash alike.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerCalibrationSetting implements Scst_TemperatureCalibrationSetting {
    private final String coolerName;
    private final double temperatureOffset;
    private final double minimumOffset;
    private final double maximumOffset;
    private final boolean updatePending;

    /**
     * Only the name is null-checked, and that check throws on null. The three offsets are stored
     * as given, and nothing here checks that the offset lies between the minimum and maximum.
     */
    public CoolerCalibrationSetting(String coolerName, double temperatureOffset, double minimumOffset, double maximumOffset, boolean updatePending) {
        Intrinsics.checkNotNullParameter(coolerName, "coolerName");
        this.coolerName = coolerName;
        this.temperatureOffset = temperatureOffset;
        this.minimumOffset = minimumOffset;
        this.maximumOffset = maximumOffset;
        this.updatePending = updatePending;
    }

    @Override
    public String getCoolerName() {
        return this.coolerName;
    }

    @Override
    public double getMaximumAllowableTemperatureCalibrationOffset() {
        return this.maximumOffset;
    }

    @Override
    public double getMinimumAllowableTemperatureCalibrationOffset() {
        return this.minimumOffset;
    }

    @Override
    public boolean getTemperatureCalibrationOffsetUpdatePending() {
        return this.updatePending;
    }

    @Override
    public double getTemperatureCalibrationOffsetValue() {
        return this.temperatureOffset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CoolerCalibrationSetting)) {
            return false;
        }
        CoolerCalibrationSetting other = (CoolerCalibrationSetting) o;
        if (!Intrinsics.areEqual(this.coolerName, other.coolerName)) {
            return false;
        }
        // Double.compare, rather than ==, treats NaN as equal to NaN and keeps 0.0 apart from
        // -0.0. That matches Double.hashCode, so equal objects always hash alike.
        if (Double.compare(this.temperatureOffset, other.temperatureOffset) != 0) {
            return false;
        }
        if (Double.compare(this.minimumOffset, other.minimumOffset) != 0) {
            return false;
        }
        if (Double.compare(this.maximumOffset, other.maximumOffset) != 0) {
            return false;
        }
        return this.updatePending == other.updatePending;
    }

    @Override
    public int hashCode() {
        int result = this.coolerName.hashCode();
        // Each field is folded in as result*31 plus its hash, starting with the name. The flag
        // adds 1 when true and 0 when false, so two settings that differ only in that flag hash
        // exactly one apart.
        return (((((((result * 31) + Double.hashCode(this.temperatureOffset)) * 31) + Double.hashCode(this.minimumOffset)) * 31) + Double.hashCode(this.maximumOffset)) * 31) + (this.updatePending ? 1 : 0);
    }

    @Override
    public String toString() {
        // The printed label is TemperatureCalibrationSettingImpl, so logged instances appear under
        // that name rather than under this class's name.
        return "TemperatureCalibrationSettingImpl(coolerName=" + this.coolerName + ", temperatureCalibrationOffsetValue=" + this.temperatureOffset + ", minimumAllowableTemperatureCalibrationOffset=" + this.minimumOffset + ", maximumAllowableTemperatureCalibrationOffset=" + this.maximumOffset + ", temperatureCalibrationOffsetUpdatePending=" + this.updatePending + ")";
    }
}
