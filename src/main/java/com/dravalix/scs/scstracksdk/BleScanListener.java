package com.dravalix.scs.scstracksdk;

import android.bluetooth.le.ScanResult;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

/**
 * Listener for the results of a BLE scan.
 */
@Keep
public interface BleScanListener {

    /**
     * Called with each endpoint found by BLE scanning.
     *
     * @param result Endpoint found by scanning.
     */
    void onScanResult(@NotNull ScanResult result);
}
