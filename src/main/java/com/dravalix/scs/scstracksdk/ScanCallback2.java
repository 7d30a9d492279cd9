package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.bluetooth.BluetoothDevice;

/**
 * Scan event callbacks, with devices identified by hash. Each method takes a continuation and
 * returns its result as Object.
 */
public interface ScanCallback2 {
    Object clearDevices(Continuation continuation);

    Object onDeviceDetected(BluetoothDevice bluetoothDevice, String hash, int rssi, double distance, String details, int scanMode, Continuation continuation);

    Object onDeviceDiscovered(BluetoothDevice bluetoothDevice, String hash, int rssi, Continuation continuation);

    Object onScanError(ScstException scstException, Continuation continuation);

    Object removeDevice(String hash, Continuation continuation);

    Object startScan(boolean isForeground, boolean force, String code, Continuation continuation);

    Object stopScan(Continuation continuation);

}
