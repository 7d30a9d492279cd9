package com.dravalix.scs.scstracksdk;

import U3.d_2;

import android.bluetooth.BluetoothDevice;

/**
 * Scan event callbacks, with devices identified by hash. Each method takes a continuation and
 * returns its result as Object.
 */
public interface ScanCallback2 {
    Object clearDevices(d_2 continuation);

    Object onDeviceDetected(BluetoothDevice bluetoothDevice, String hash, int rssi, double distance, String details, int scanMode, d_2 continuation);

    Object onDeviceDiscovered(BluetoothDevice bluetoothDevice, String hash, int rssi, d_2 continuation);

    Object onScanError(ScstException scstException, d_2 continuation);

    Object removeDevice(String hash, d_2 continuation);

    Object startScan(boolean isForeground, boolean force, String code, d_2 continuation);

    Object stopScan(d_2 continuation);

}
