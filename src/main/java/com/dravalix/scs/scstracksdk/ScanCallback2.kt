package com.dravalix.scs.scstracksdk

import android.bluetooth.BluetoothDevice

/**
 * What BleScanner reports while it scans: devices, cooler advertisements, state and errors.
 */
interface ScanCallback2 {
    suspend fun onBackgroundScanStart(filterOn: Boolean, offloadCheckDisabled: Boolean, offloading: String)

    suspend fun onDeviceFound(device: BluetoothDevice, formattedSerialNumber: String?, signalStrength: Int)

    suspend fun onAdvertisement(
        advertisedDevice: BluetoothDevice,
        validatedCoolerName: String,
        appVersion: Int,
        historyCapacity: Double,
        deviceAlias: String,
        rssi: Int
    )

    suspend fun onScanError(error: ScstException)

    suspend fun onBackgroundScanStop()

    suspend fun onScanInitiated(friendlyMessage: String)

    suspend fun onScanFinished()
}
