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
import org.junit.Assert.assertTrue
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
        val track = startSyosAndDownload(SyosBeacon("AA:BB:CC:DD:EE:04", "0A0B", "000102", key, 0x0102).history(1_700_000_000, 1, 5))
        assertEquals(listOf("AA:BB:CC:DD:EE:04"), track.scannedSyosControllers.map { it.macAddress })
        assertEquals(listOf(1L), runBlocking { track.locationService!!.loadData(SyOSDataType.History) }.values.toList())
    }

    @Test
    fun downloadNowDownloadsAnAlreadyDownloadedBeaconAgainAtItsNextAdvertisement() {
        val beacon = SyosBeacon("AA:BB:CC:DD:EE:05", "0A0B", "000102", key, 0x0102).history(1_700_000_000, 1, 5).log(1_700_000_010, 7, 1)
        val track = startSyosAndDownload(beacon)
        val downloaded = { runBlocking { track.locationService!!.loadControllers() }.single() }
        waitFor { downloaded().earliestDownloadCompleteTimestamp != null }
        val first = downloaded().earliestDownloadCompleteTimestamp!!

        // SyOSActivity's "Download now" button.
        track.forceSyosDownload()
        waitFor { downloaded().isForceDownload }
        val heard = beacon.advertise(app)
        track.bleScanListeners.forEach { it.onScanResult(heard) }
        waitFor { downloaded().earliestDownloadCompleteTimestamp!! > first }
        assertTrue(downloaded().earliestDownloadCompleteTimestamp!! > first)
    }

    private val key = ByteArray(16) { it.toByte() }

    /** The SDK's SyOS service, started by the bottler's settings, hears [beacon] through the track service's scanner and downloads it. */
    private fun startSyosAndDownload(beacon: SyosBeacon): com.dravalix.scs.scstracksdk.AbstractTrack {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val track = buildSdkBehindLibraryCheck(app, activate = false)
        // Android creates and binds the SDK's SyOS service (the track service is not under test here).
        val service = Robolectric.buildService(SyOSService::class.java).create().get()
        bindServiceInTest(app, SyOSService::class.java, service.onBind(Intent()))
        bindServiceInTest(app, TrackService::class.java, Binder())
        track.activation.setActivationSettings(ActivationSettings(true, "Bottler", "app-id", 42, "042123456".toCharArray(), backend.endpoint()))
        // The bottler's server settings turn SyOS collection on with the beacons' key namespace.
        runBlocking {
            track.activation.updateSettings(mapOf("syosDataCollectionEnabled" to true,
                "syosKeyNamespacesMap" to JSONObject().put("0A0B", "000102030405060708090a0b0c0d0e0f").toString()), System.currentTimeMillis(), true)
        }
        waitFor { track.locationService != null }

        // The track service's scanner hands the beacon's advertisement to the SDK's BLE scan listeners.
        val heard = beacon.powerOn(app).advertise(app)
        track.bleScanListeners.forEach { it.onScanResult(heard) }
        waitFor { runBlocking { track.locationService!!.loadData(SyOSDataType.History) }.isNotEmpty() }
        return track
    }
}
