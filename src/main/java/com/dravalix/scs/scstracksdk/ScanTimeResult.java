/*
 * Immutable result of a scan-time calculation: the next scan time, a wake-up wait time and whether
 * the current moment is valid for scanning. equals compares all three fields, and hashCode folds
 * them with multiplier 31, so equal results hash equally.
 */
package com.dravalix.scs.scstracksdk;

public final class ScanTimeResult {
    private final long nextScanTime;

    private final long wakeupWaitTime;

    private final boolean currentTimeValidForScan;

    public final boolean isCurrentTimeValidForScan() {
        return this.currentTimeValidForScan;
    }

    public final long getNextScanTime() {
        return this.nextScanTime;
    }

    public final long getWakeupWaitTime() {
        return this.wakeupWaitTime;
    }

    public ScanTimeResult(long nextScanTime, long wakeupWaitTime, boolean currentTimeValidForScan) {
        this.nextScanTime = nextScanTime;
        this.wakeupWaitTime = wakeupWaitTime;
        this.currentTimeValidForScan = currentTimeValidForScan;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ScanTimeResult))
            return false;
        ScanTimeResult result = (ScanTimeResult) other;
        // Comparison stops at the first differing field, checking nextScanTime, then
        // wakeupWaitTime, then the flag.
        return (this.nextScanTime != result.nextScanTime) ? false
                : ((this.wakeupWaitTime != result.wakeupWaitTime) ? false
                        : (this.currentTimeValidForScan == result.currentTimeValidForScan));
    }

    @Override
    public int hashCode() {
        // Example: with both times 0 and the flag true, the hash is (0 * 31 + 0) * 31 + 1 = 1;
        // with the flag false it is 0.
        int hash = (Long.hashCode(this.nextScanTime) * 31 + Long.hashCode(this.wakeupWaitTime)) * 31;
        return hash + (this.currentTimeValidForScan ? 1 : 0);
    }

    @Override
    public String toString() {
        return "VOCalcScanTimeResult(nextScanTime=" + this.nextScanTime + ", wakeupWaitTime=" + this.wakeupWaitTime
                + ", currentTimeValidForScan=" + this.currentTimeValidForScan + ")";
    }
}
