package com.dravalix.scs.scstracksdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.net.ConnectivityManager
import android.os.Looper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standins.comms.CoolerStandIn

/** The tracking job: TrackService started as the app starts it scans a cooler and keeps its record in EventsDB. */
@RunWith(RobolectricTestRunner::class)
class TrackingJobTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val name = "SCS-TEST-0001042123"

    @After
    fun release() = releaseSdkBehindLibraryCheck()

    @Test
    fun startedTrackServiceScansTheCoolerAndStoresItsRecord() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        // Offline, as a device in a store often is: the service then asks no server (its app access
        // check, which the licence stand-in refuses, runs on an online start) and tracks over BLE.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val track = buildSdkBehindLibraryCheck(context, activate = false)

        // StartTrackServiceActivity starts the service; once activated the SDK binds it and hands it its init.
        Robolectric.buildActivity(StartTrackServiceActivity::class.java).setup()
        val intent = shadowOf(context).nextStartedService
        val service = Robolectric.buildService(TrackService::class.java, intent).create()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, TrackService::class.java), service.get().onBind(intent))
        storeGrantedActivation(track)
        runUntil { track.settingsRepo != null }
        service.startCommand(0, 1)
        // Its first automatic scan waits a wakeup interval; the app's "restart scanner" call starts one now.
        track.restartBluetoothScanner()
        runUntil { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }

        val device = CoolerStandIn(name, "00112233445566778899aabbccddeeff").device("00:11:22:33:44:55")
        val bytes = byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray()
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, ScanResult(device, record, -60, 0L)) }

        // The cooler gets its record, is queued with CoolerTrackManager for tracking, and the log says so.
        runUntil { rows("SELECT detail FROM log").contains("Cooler found: $name") }
        assertEquals(listOf("$name 42"), rows("SELECT name || ' ' || bottlerId FROM coolers"))
        assertTrue(rows("SELECT detail FROM log").contains("Cooler found: $name"))
    }

    private fun rows(sql: String): List<String> {
        val db = EventsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as EventsDB
        return db.openHelper.readableDatabase.query(sql).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }
}
