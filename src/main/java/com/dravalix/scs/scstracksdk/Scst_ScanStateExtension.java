/*
 * Read-only view of the scan state: current state, error flag, scan mode flags, hold-off flag and
 * several scheduling time values.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_ScanStateExtension {

    Scst_ScanState getScanState();

    boolean isError();

    boolean isScanAnytime();

    boolean isBackgroundScan();

    boolean isHoldOffActivated();

    long getNextScanTime();

    boolean isCurrentTimeValid();

    long getNextValidConnectionTime();

    long getWakeUpWaitTime();

    boolean getDisableBackgroundScanFilter();
}
