package com.dravalix.scs.scstracksdk.workers

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import backend.ParseBackend
import com.dravalix.scs.scscommunicationsdk.SCSError
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.ActivationSettings
import com.dravalix.scs.scstracksdk.BooleanResult
import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.releaseSdkBehindLibraryCheck
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DailyCheckInWorkerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val config = JSONObject()
    private val backend = ParseBackend(config).start(0)

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty("scst.activationServer")
        // The SDK's graph and its database are process-wide: later tests start without them.
        releaseSdkBehindLibraryCheck()
    }

    @Test
    fun dailyCheckInEnqueuedAsTheServiceDoesRunsTheEndpointCheckAgainstTheBackend() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        System.setProperty("scst.activationServer", backend.endpoint() + "functions")
        config.put("companies", JSONObject().put("007123", JSONObject().put("bottlerName", "Bottler Seven").put("appId", "app-7").put("endpoint", backend.endpoint() + "v2/")))
        // The SDK's graph is made as the app makes it; the SDK itself stops at the communication library check.
        assertThrows(SCSError::class.java) {
            AbstractTrack.create2(context, Scst_TrackAppTypes.ASSET_TRACK, 30, emptySet(), emptySet(), false, "007123".toCharArray(),
                BooleanResult(false), false, false, false, 0f, 3, true)
        }
        // An activated bottler, stored as a granted activation stores it, in the settings the workers get.
        val settings = TestListenableWorkerBuilder<DailyCheckInWorker>(context).build().settingsRepository
        settings.setActivationSettings(ActivationSettings(true, "Bottler", "app-7", 7, "007123".toCharArray(), backend.endpoint()))

        DailyCheckInWorker.enqueue(context, settings.dailyJobInterval)
        val id = WorkManager.getInstance(context).getWorkInfosForUniqueWork("dailyCheckInWorker").get().single().id
        WorkManagerTestInitHelper.getTestDriver(context)!!.run { setAllConstraintsMet(id); setPeriodDelayMet(id) }
        val repo = settings.findRepoByBottlerId(7)!!
        val until = System.currentTimeMillis() + 20_000
        while (!repo.endpointUpdated && System.currentTimeMillis() < until) Thread.sleep(100)

        assertEquals("Bottler Seven", repo.bottlerName)
        assertEquals(backend.endpoint() + "v2/", repo.endpoint)
        assertTrue(repo.endpointUpdated)
        // The ping itself needs the SDK past its library check, so none reaches the backend.
        assertEquals(0, backend.stored("assetTrackCheckIn").size)
    }
}
