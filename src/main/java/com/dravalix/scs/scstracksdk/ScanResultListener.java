/*
 * Callback interface receiving one Android Bluetooth LE ScanResult per call.
 */
package com.dravalix.scs.scstracksdk;

import android.bluetooth.le.ScanResult;

public interface ScanResultListener {
    void onScanResult(ScanResult scanResult);
}
