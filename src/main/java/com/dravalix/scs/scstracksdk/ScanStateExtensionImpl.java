/*
 * Immutable value object carrying one snapshot of scan scheduling: the Scst_ScanState, a hold-off
 * flag, the next valid connection time, next scan time and wake-up wait time, and flags for
 * background scanning, filter disabling, scanning anytime, clock validity and error. Callers read
 * it through the Scst_ScanStateExtension getters. The ten-argument constructor stores values as
 * given, while the masked constructor substitutes defaults first and then delegates to it. equals,
 * hashCode and toString all use every field, so two instances with the same ten values behave as
 * the same map key.
 */
package com.dravalix.scs.scstracksdk;

public final class ScanStateExtensionImpl implements Scst_ScanStateExtension {
    /**
     * Required; the constructor throws if it is null, so hashCode can call scanState.hashCode()
     * without a check.
     */
    private final Scst_ScanState scanState;
    private final boolean isHoldOffActivated;
    /**
     * The three times are plain longs with no unit or range check; the defaulting constructor uses
     * 0 for each.
     */
    private final long nextValidConnectionTime;
    private final boolean isBackgroundScan;
    private final boolean disableBackgroundScanFilter;
    private final boolean isScanAnytime;
    private final boolean isCurrentTimeValid;
    private final long nextScanTime;
    private final long wakeUpWaitTime;
    private final boolean isError;

    @Override
    public long getNextScanTime() {
        return this.nextScanTime;
    }

    @Override
    public long getNextValidConnectionTime() {
        return this.nextValidConnectionTime;
    }

    @Override
    public long getWakeUpWaitTime() {
        return this.wakeUpWaitTime;
    }

    @Override
    public boolean isBackgroundScan() {
        return this.isBackgroundScan;
    }

    @Override
    public boolean isCurrentTimeValid() {
        return this.isCurrentTimeValid;
    }

    @Override
    public boolean isError() {
        return this.isError;
    }

    @Override
    public boolean isHoldOffActivated() {
        return this.isHoldOffActivated;
    }

    @Override
    public boolean isScanAnytime() {
        return this.isScanAnytime;
    }

    public ScanStateExtensionImpl(Scst_ScanState scanState, boolean holdOffActivated, long nextValidConnectionTime, boolean backgroundScan, boolean disableBackgroundScanFilter, boolean scanAnytime, boolean currentTimeValid, long nextScanTime, long wakeUpWaitTime, boolean error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scanState, "scanState");
        this.scanState = scanState;
        this.isHoldOffActivated = holdOffActivated;
        this.nextValidConnectionTime = nextValidConnectionTime;
        this.isBackgroundScan = backgroundScan;
        this.disableBackgroundScanFilter = disableBackgroundScanFilter;
        this.isScanAnytime = scanAnytime;
        this.isCurrentTimeValid = currentTimeValid;
        this.nextScanTime = nextScanTime;
        this.wakeUpWaitTime = wakeUpWaitTime;
        this.isError = error;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public ScanStateExtensionImpl(Scst_ScanState scanState, boolean holdOffActivated, long nextValidConnectionTime, boolean backgroundScan, boolean disableBackgroundScanFilter, boolean scanAnytime, boolean currentTimeValid, long nextScanTime, long wakeUpWaitTime, boolean error, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Defaults by bit: 1 SCAN_NOT_INITIATED, 2 false, 4 0, 8 true, 16 false, 32 false, 64
        // false, 128 0, 256 0, 512 false. Example: mask 9 (1 + 8) gives state SCAN_NOT_INITIATED
        // and backgroundScan true, with the other eight arguments kept as passed.
        this((mask & 1) != 0 ? Scst_ScanState.SCAN_NOT_INITIATED : scanState, (mask & 2) != 0 ? false : holdOffActivated, (mask & 4) != 0 ? 0L : nextValidConnectionTime, (mask & 8) != 0 ? true : backgroundScan, (mask & 16) != 0 ? false : disableBackgroundScanFilter, (mask & 32) != 0 ? false : scanAnytime, (mask & 64) != 0 ? false : currentTimeValid, (mask & 128) != 0 ? 0L : nextScanTime, (mask & 256) != 0 ? 0L : wakeUpWaitTime, (mask & 512) != 0 ? false : error);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScanStateExtensionImpl)) {
            return false;
        }
        ScanStateExtensionImpl scanStateExtensionImpl = (ScanStateExtensionImpl) other;
        // Enum constants compare by identity; an object of any other class, including a
        // ScanStateInfo holding the same values, is not equal.
        return this.scanState == scanStateExtensionImpl.scanState && this.isHoldOffActivated == scanStateExtensionImpl.isHoldOffActivated && this.nextValidConnectionTime == scanStateExtensionImpl.nextValidConnectionTime && this.isBackgroundScan == scanStateExtensionImpl.isBackgroundScan && this.disableBackgroundScanFilter == scanStateExtensionImpl.disableBackgroundScanFilter && this.isScanAnytime == scanStateExtensionImpl.isScanAnytime && this.isCurrentTimeValid == scanStateExtensionImpl.isCurrentTimeValid && this.nextScanTime == scanStateExtensionImpl.nextScanTime && this.wakeUpWaitTime == scanStateExtensionImpl.wakeUpWaitTime && this.isError == scanStateExtensionImpl.isError;
    }

    @Override
    public boolean getDisableBackgroundScanFilter() {
        return this.disableBackgroundScanFilter;
    }

    @Override
    public Scst_ScanState getScanState() {
        return this.scanState;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as result * 31 + field, starting from scanState's
        // hash, with booleans as 1 or 0 and longs through Long.hashCode. With scanState hash h and
        // every other field false or 0, the result is h * 31^9, wrapped to int. Enum hash codes
        // are identity-based, so the value can differ between process runs.
        return (this.isError ? 1 : 0) + ((Long.hashCode(this.wakeUpWaitTime) + ((Long.hashCode(this.nextScanTime) + (((this.isCurrentTimeValid ? 1 : 0) + (((this.isScanAnytime ? 1 : 0) + (((this.disableBackgroundScanFilter ? 1 : 0) + (((this.isBackgroundScan ? 1 : 0) + ((Long.hashCode(this.nextValidConnectionTime) + (((this.isHoldOffActivated ? 1 : 0) + (this.scanState.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        return "ScanStateExtensionImpl(scanState=" + this.scanState + ", isHoldOffActivated=" + this.isHoldOffActivated + ", nextValidConnectionTime=" + this.nextValidConnectionTime + ", isBackgroundScan=" + this.isBackgroundScan + ", disableBackgroundScanFilter=" + this.disableBackgroundScanFilter + ", isScanAnytime=" + this.isScanAnytime + ", isCurrentTimeValid=" + this.isCurrentTimeValid + ", nextScanTime=" + this.nextScanTime + ", wakeUpWaitTime=" + this.wakeUpWaitTime + ", isError=" + this.isError + ")";
    }
}
