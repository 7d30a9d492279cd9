package com.dravalix.scs.scstracksdk.ibeacon

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.ibeacon.dao.IBeaconVisit
import backend.ParseBackend
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.ActivationSettings
import com.dravalix.scs.scstracksdk.EventsDB
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import com.dravalix.scs.scstracksdk.TrackFactory
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.bindServiceInTest
import com.dravalix.scs.scstracksdk.buildSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.releaseSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.waitFor
import java.util.UUID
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
import standins.ibeacon.IBeaconAdvertiser

@RunWith(RobolectricTestRunner::class)
class IBeaconJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = ParseBackend(JSONObject()).start(0)
    private val uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")

    @After
    fun stop() {
        // The SDK's iBeacon workers end with the test: one started later would bind the iBeacon service in another test.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        backend.stop()
        releaseSdkBehindLibraryCheck()
    }

    /** The SDK with bottler 42 activated and its server settings turning iBeacon collection on for its beacon uuid. */
    private fun startIBeaconCollection(): AbstractTrack {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val track = buildSdkBehindLibraryCheck(app, activate = false)
        // Android creates and binds the SDK's iBeacon service (the track service is not under test here).
        val service = Robolectric.buildService(IBeaconService::class.java).create().get()
        bindServiceInTest(app, IBeaconService::class.java, service.onBind(Intent()))
        bindServiceInTest(app, TrackService::class.java, Binder())
        track.activation.setActivationSettings(ActivationSettings(true, "Bottler", "app-id", 42, "042123456".toCharArray(), backend.endpoint()))
        runBlocking {
            track.activation.updateSettings(mapOf("iBeaconDataCollectionEnabled" to true, "iBeaconUuidArray" to listOf(uuid.toString()),
                "visitCompletionHoldoff" to 0, "iBeaconUploadVisitEndpoint" to backend.endpoint() + "upload"), System.currentTimeMillis(), true)
        }
        waitFor { service.scstTrack.iBeaconController != null }
        return track
    }

    @Test
    fun heardBeaconIsRecordedAndItsVisitUploadedByTheWorkers() {
        val track = startIBeaconCollection()

        // The track service's scanner hands the beacon's advertisement to the SDK's scan-result listeners.
        val heard = IBeaconAdvertiser.scanResult("AA:BB:CC:DD:EE:10", uuid, 7, 9, -61)
        track.scanResultListeners.forEach { it.onScanResult(heard) }
        waitFor { track.scannedIBeaconDevices.isNotEmpty() }
        assertEquals(listOf("AA:BB:CC:DD:EE:10"), track.scannedIBeaconDevices.map { it.macAddress })
        Thread.sleep(200)

        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val work = WorkManager.getInstance(app)
        driver.setPeriodDelayMet(work.getWorkInfosForUniqueWork(IBeaconVisitCompletionWorker::class.java.name).get().single().id)
        waitFor {
            work.getWorkInfosForUniqueWork(IBeaconVisitUploadWorker::class.java.simpleName).get()
                .filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            backend.stored("uploadIBeaconVisit").isNotEmpty()
        }
        val visit = backend.stored("uploadIBeaconVisit").single()
        assertEquals("AA:BB:CC:DD:EE:10", visit.getString("macAddress"))
        assertEquals(7, visit.getInt("major"))
    }

    @Test
    fun storedVisitOfABottlerWithoutCloudAuthInfoIsKeptByTheVisitUploadWorker() {
        startIBeaconCollection()

        // Stored visits of bottler 42 (activated) and of bottler 7, which has no cloud auth info on this device.
        val visits = IBeaconDatabase.create(app).visitDao()
        runBlocking {
            for ((bottler, mac) in listOf(42 to "AA:BB:CC:DD:EE:42", 7 to "AA:BB:CC:DD:EE:07"))
                visits.insert(IBeaconVisit(bottler, mac, "beacon", uuid.toString(), 7, 9, 0, 0, 0, 0, System.currentTimeMillis(), 0, false, -61))
        }

        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val work = WorkManager.getInstance(app)
        // The upload worker the scan manager enqueued when it started runs once its network constraint is met.
        waitFor {
            val uploads = work.getWorkInfosForUniqueWork(IBeaconVisitUploadWorker::class.java.simpleName).get()
            uploads.filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            uploads.any { it.state == WorkInfo.State.SUCCEEDED }
        }
        // Bottler 42's visit is posted and deleted; bottler 7's is not posted and stays stored for a later upload.
        assertEquals(listOf("AA:BB:CC:DD:EE:42"), backend.stored("uploadIBeaconVisit").map { it.getString("macAddress") })
        assertEquals(listOf("AA:BB:CC:DD:EE:07"), runBlocking { visits.getPage(250, 0) }.map { it.macAddress })
    }
}
