/*
 * Read-only record of a scanned cooler: name, scan time in milliseconds, RSSI.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_ScannedCooler {

    String getCoolerName();

    long getScannedCoolerTimeMs();

    int getRssi();
}
