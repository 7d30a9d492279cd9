package com.dravalix.scs.scstracksdk.workers

import android.os.Binder
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import backend.ParseBackend
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.AccessMode
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.bindServiceInTest
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconService
import com.dravalix.scs.scstracksdk.buildSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.releaseSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.storeGrantedActivation
import com.dravalix.scs.scstracksdk.waitFor
import kotlinx.coroutines.runBlocking
import scs.cooler.CoolerDataReport
import scs.cooler.CoolerEvent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's workers, enqueued as the SDK enqueues them, against the backend stand-in (behind the library check). */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val config = JSONObject()
    private val backend = ParseBackend(config).start(0)

    @After
    fun stop() {
        backend.stop()
        releaseSdkBehindLibraryCheck()
    }

    /** The SDK past its library check, bottler 42 activated on the backend stand-in's endpoint. */
    private fun activatedTrack(): AbstractTrack {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        return buildSdkBehindLibraryCheck(app, activate = false).also {
            // Android's bindings of the SDK's services (neither is under test here).
            bindServiceInTest(app, TrackService::class.java, Binder())
            bindServiceInTest(app, IBeaconService::class.java, Binder())
            storeGrantedActivation(it, endpoint = backend.endpoint())
        }
    }

    /** Lets the unique work [name] run as WorkManager would (its period over, its network up). */
    private fun runWork(name: String) {
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().filter { it.state == WorkInfo.State.ENQUEUED }.forEach {
            driver.setAllConstraintsMet(it.id)
            if (it.periodicityInfo != null) driver.setPeriodDelayMet(it.id)
        }
    }

    @Test
    fun appAccessRefusedByTheLicenceServerCountsAsAFailedLookupAndLeavesTheBottlerActivated() {
        val track = activatedTrack()
        AppDeactivatedWorker.enqueue(app)
        runWork("appDeactivatedWorker")
        waitFor { backend.stored("getAppAccess").isNotEmpty() }
        assertEquals("042123456", backend.stored("getAppAccess").single().getString("activationCode"))
        Thread.sleep(300)
        // A refused lookup carries no data, so nothing reaches the app's receiver: the bottler stays.
        assertTrue(track.isActivated())
        assertEquals(setOf(42), track.activation.activeBottlerIds())
    }

    @Test
    fun fcmTokenSavedIsUploadedAndDeletedOneIsClearedInTheCloud() {
        val track = activatedTrack()
        runBlocking { track.activation.updateSettings(mapOf("pushNotificationSupported" to true), System.currentTimeMillis(), true) }
        track.saveFcmToken("token-1")
        runWork("uploadFcmTokenWorker")
        waitFor { track.activation.lastSyncedFcmTokenTimestamp != null }
        assertEquals("token-1", backend.stored("updateFcmToken").single().getString("fcmToken"))

        track.deleteFcmToken()
        runWork("deleteFcmTokenWorker")
        waitFor { track.activation.lastSyncedFcmTokenTimestamp == null }
        assertEquals(2, backend.stored("updateFcmToken").size)
        assertTrue(backend.stored("updateFcmToken")[1].isNull("fcmToken"))
        assertFalse(track.activation.shouldDeleteFcmToken)
    }

    @Test
    fun bottlerKeysFromTheBackendAreStored() {
        val track = activatedTrack()
        config.put("scsAccessKeys", JSONObject().put("keys", JSONObject().put("42", JSONObject().put("l1", "0123456789ABCDEF").put("isLatest", true))))
        assertTrue(track.activation.bottlerKeysList().isEmpty())
        GetBottlerKeysWorker.enqueue(app)
        runWork("getBottlerKeysWorker")
        waitFor { track.activation.bottlerKeysList().isNotEmpty() }
        assertEquals(42, track.activation.bottlerKeysList().single().siteId)
    }

    @Test
    fun settingsCheckStoresTheBottlersSettingsFromTheBackend() {
        val track = activatedTrack()
        config.put("configs", JSONObject().put("uploadOverWiFiOnly", true).put("scanDuration", 45))
        SettingsCheckWorker.enqueue(app)
        runWork("settingsCheckWorker")
        waitFor { track.activation.uploadOverWiFiOnly }
        assertTrue(track.activation.uploadOverWiFiOnly)
        assertEquals(45, track.activation.findRepoByBottlerId(42)!!.scanDuration)
    }

    @Test
    fun dbMaintenanceTrimsTheLogToItsLastThousandEntries() {
        val track = activatedTrack()
        runBlocking { repeat(1003) { track.locationRepository.insertEvent(0, "entry $it", false, it + 1L) } }
        DBMaintenanceWorker.enqueue(app)
        runWork("dbMaintenanceWorker")
        waitFor { runBlocking { track.locationRepository.countLogs() } == 1000 }
        val left = runBlocking { track.locationRepository.getAllEvents() }.map { it.toString() }
        assertEquals(1000, left.size)
        assertFalse(left.any { it.contains("entry 2,") || it.contains("entry 2\"") || it.endsWith("entry 2") })
    }

    @Test
    fun startServiceWorkerStartsTheTrackService() {
        val track = activatedTrack()
        // The activation has started and bound the service (Robolectric lists the binding among the starts too).
        waitFor { shadowOf(app).boundServiceConnections.isNotEmpty() }
        while (shadowOf(app).nextStartedService != null) continue
        // What the SDK does when its track service asks for the start alarm (result 2010).
        track.ensureStartServiceWorker()
        runWork("StartServiceWorker")
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(TrackService::class.java.name, started.component!!.className)
        assertEquals("com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START", started.action)
    }

    @Test
    fun assetDisplayNamesFromTheBackendNameTheStoredCoolers() {
        val track = activatedTrack()
        val name = "SCS-TEST-0001042123"
        runBlocking {
            track.activation.updateSettings(mapOf("assetDisplayNameEnabled" to true, "appSigKey" to "sig-key"), System.currentTimeMillis(), true)
            track.settingsRepository.insertOrIgnore(CoolerEntity(name))
        }
        config.put("entities", JSONObject().put("getAssetDisplayName", org.json.JSONArray().put(JSONObject().put("controllerId", name).put("assetDisplayName", "Shop fridge 1"))))
        DownloadAssetDisplayNamesWorker.enqueue(app)
        runWork(DownloadAssetDisplayNamesWorker::class.java.name)
        waitFor { runBlocking { track.settingsRepository.loadAllPending() }.single().displayName == "Shop fridge 1" }
        assertEquals("Shop fridge 1", runBlocking { track.settingsRepository.loadAllPending() }.single().displayName)
    }

    @Test
    fun remoteParameterUpdatesTheGatewayHoldsForAStoredCoolerAreDownloaded() {
        val track = activatedTrack()
        val name = "SCS-TEST-0001042123"
        runBlocking { track.settingsRepository.insertOrIgnore(CoolerEntity(name)) }
        val batch = JSONObject().put("batchId", "B1").put("ctrlId", name).put("fwVer", 3).put("interface", "BLE").put("commands", org.json.JSONArray().put("SET 1"))
        config.put("gatewayBatches", JSONObject().put(name, org.json.JSONArray().put(batch)))
        DownloadRemoteParameterUpdateWorker.enqueue(app)
        runWork(DownloadRemoteParameterUpdateWorker::class.java.name)
        waitFor { backend.stored("gatewayConfigCheckin").isNotEmpty() }
        val checkin = backend.stored("gatewayConfigCheckin").single()
        assertEquals(name, checkin.getJSONArray("assets").getJSONObject(0).getString("ctrlId"))
        assertEquals("042123456", checkin.getString("activationCode"))
        waitFor { runBlocking { track.remoteParameterUpdateDao.list(name) }.isNotEmpty() }
        assertEquals(listOf("SET 1"), runBlocking { track.remoteParameterUpdateDao.list(name) }.single().commandList)
    }

    @Test
    fun remoteParameterResponsesAreUploadedToTheGatewayAndLeaveTheDevice() {
        val track = activatedTrack()
        val name = "SCS-TEST-0001042123"
        val dao = track.remoteParameterUpdateDao
        runBlocking {
            track.activation.updateSettings(mapOf("remoteParameterUpdateEnabled" to true), System.currentTimeMillis(), true)
            track.settingsRepository.insertOrIgnore(CoolerEntity(name))
            // A batch the cooler has answered, as tracking stores it after writing the commands.
            dao.upsert("B1,0,$name,3,BLE", AccessMode.Write, name, 3, "BLE", "[\"SET 1\"]", 0, "[\"OK\"]")
        }
        UploadRemoteParameterUpdateWorker.enqueue(app)
        runWork(UploadRemoteParameterUpdateWorker::class.java.name)
        waitFor { runBlocking { dao.list(name) }.isEmpty() }
        val sent = backend.stored("gatewayConfigCheckin").last().getJSONArray("assets").getJSONObject(0).getJSONArray("scResponses").getJSONObject(0)
        assertEquals("B1", sent.getString("batchId"))
        assertEquals("OK", sent.getJSONArray("responses").getString(0))
        assertTrue(runBlocking { dao.list(name) }.isEmpty())
    }

    @Test
    fun eventsStoredByTrackingAreUploadedBySyncAndReadBackFromTheBackend() = runBlocking {
        val track = activatedTrack()
        val name = "SCS-TEST-0001042123"
        // A cooler's downloaded events, stored as tracking stores them, then the upload job's event step.
        val report = CoolerDataReport(name, "ASSET-7", 1, emptyList<Any>(), listOf(CoolerEvent(name, 120, 0, 1, 5, "door", "")), emptyList<Any>(), 0, "", "", true, 100)
        assertEquals(1L, track.eventsRepository.storeEventsAndStatistics(report, 1_000_000))
        track.eventsRepository.clearSettings(track.activation)

        val daily = backend.stored("saveDailyCoolerData").single().getJSONObject("dailyData")
        assertEquals(name, daily.getString("controllerId"))
        assertEquals(5, daily.getJSONArray("events").getJSONObject(0).getInt("et"))
        // What was uploaded has left the device: the next upload sends nothing.
        track.eventsRepository.clearSettings(track.activation)
        assertEquals(1, backend.stored("saveDailyCoolerData").size)
    }
}
