package com.dravalix.scs.assettrackle.syos

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import backend.ParseBackend
import com.dravalix.scs.scstracksdk.ActivationSettings
import com.dravalix.scs.scstracksdk.EventsDB
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import com.dravalix.scs.scstracksdk.TrackFactory
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.bindServiceInTest
import com.dravalix.scs.scstracksdk.buildSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.releaseSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.waitFor
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standins.syos.SyosBeacon

@RunWith(RobolectricTestRunner::class)
class SyOSServiceStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = ParseBackend(JSONObject()).start(0)

    @After
    fun stop() {
        backend.stop()
        releaseSdkBehindLibraryCheck()
    }

    @Test
    fun syosServiceStartedBySettingsDownloadsTheScannedBeacon() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val track = buildSdkBehindLibraryCheck(app, activate = false)
        // Android creates and binds the SDK's SyOS service (the track service is not under test here).
        val service = Robolectric.buildService(SyOSService::class.java).create().get()
        bindServiceInTest(app, SyOSService::class.java, service.onBind(Intent()))
        bindServiceInTest(app, TrackService::class.java, Binder())
        track.activation.setActivationSettings(ActivationSettings(true, "Bottler", "app-id", 42, "042123456".toCharArray(), backend.endpoint()))
        val key = ByteArray(16) { it.toByte() }
        // The bottler's server settings turn SyOS collection on with the beacons' key namespace.
        runBlocking {
            track.activation.updateSettings(mapOf("syosDataCollectionEnabled" to true,
                "syosKeyNamespacesMap" to JSONObject().put("0A0B", "000102030405060708090a0b0c0d0e0f").toString()), System.currentTimeMillis(), true)
        }
        waitFor { track.locationService != null }

        // The track service's scanner hands the beacon's advertisement to the SDK's BLE scan listeners.
        val heard = SyosBeacon("AA:BB:CC:DD:EE:04", "0A0B", "000102", key, 0x0102).history(1_700_000_000, 1, 5)
            .powerOn(app).advertise(app)
        track.bleScanListeners.forEach { it.onScanResult(heard) }
        waitFor { runBlocking { track.locationService!!.loadData(SyOSDataType.History) }.isNotEmpty() }
        assertEquals(listOf("AA:BB:CC:DD:EE:04"), track.scannedSyosControllers.map { it.macAddress })
        assertEquals(listOf(1L), runBlocking { track.locationService!!.loadData(SyOSDataType.History) }.values.toList())
    }
}
