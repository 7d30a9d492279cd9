package com.dravalix.scs.scstracksdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standins.comms.CoolerStandIn

/** The scan TrackService starts (ScanRoutines.initScanner): a cooler's advertisement reaches its scan callback. */
@RunWith(RobolectricTestRunner::class)
class BleScannerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val name = "SCS-TEST-0001042ABC"
    private val adverts = java.util.concurrent.CopyOnWriteArrayList<List<Any>>()
    private val errors = java.util.concurrent.CopyOnWriteArrayList<Int>()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val scanner by lazy {
        val settings = SettingsFactory.createSettings(context, StorekeeperCloudService(), object : SettingsMarker {}, KeyManagerImpl(context), 0f)
        BleScanner(context, adapter, settings).apply { setCallback(callback) }
    }

    private val callback = object : ScanCallback2 {
        override suspend fun onBackgroundScanStart(filterOn: Boolean, offloadCheckDisabled: Boolean, offloading: String) {}
        override suspend fun onDeviceFound(device: BluetoothDevice, formattedSerialNumber: String?, signalStrength: Int) {}
        override suspend fun onAdvertisement(advertisedDevice: BluetoothDevice, validatedCoolerName: String, appVersion: Int,
                                             historyCapacity: Double, deviceAlias: String, rssi: Int) {
            adverts += listOf(validatedCoolerName, appVersion, historyCapacity, deviceAlias, rssi)
        }
        override suspend fun onScanError(error: ScstException) { errors += error.errorCode }
        override suspend fun onBackgroundScanStop() {}
        override suspend fun onScanInitiated(friendlyMessage: String) {}
        override suspend fun onScanFinished() {}
    }

    @Test
    fun coolerAdvertisementReachesTheScanCallbackDecoded() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        assertTrue(scanner.startScanning(60_000, false, false, true))

        // The cooler advertises its name and, under company id 0x0578, type 1: alarm 3, return air
        // -1.00 (0xFF9C, low byte first) and its purchase order, zero-padded to 15 bytes.
        val device = CoolerStandIn(name, "00112233445566778899aabbccddeeff").device("00:11:22:33:44:55")
        val manufacturer = byteArrayOf(0x78, 0x05, 1, 3, 0x9C.toByte(), 0xFF.toByte()) + "PO-12345".toByteArray() + ByteArray(7)
        val bytes = byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray() +
            byteArrayOf((manufacturer.size + 1).toByte(), 0xFF.toByte()) + manufacturer
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
        val result = ScanResult(device, record, -60, 0L)
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, result) }

        runUntil { adverts.isNotEmpty() }
        assertEquals(listOf(listOf(name, 3, -1.0, "PO-12345", -60)), adverts)
    }

    @Test
    fun noScanStartsWithBluetoothOffOrTheScanPermissionDenied() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(false)
        assertFalse(scanner.startScanning(60_000, false, false, true))

        shadowOf(context).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
        assertFalse(scanner.startScanning(60_000, false, false, true))
        runUntil { errors.isNotEmpty() }
        assertEquals(listOf(5), errors)
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }
}
