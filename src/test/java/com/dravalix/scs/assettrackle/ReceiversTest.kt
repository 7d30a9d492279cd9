package com.dravalix.scs.assettrackle

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Binder
import android.os.Build
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dravalix.scs.assettrackle.ui.main.MainActivity
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.bindServiceInTest
import com.dravalix.scs.scstracksdk.releaseSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.storeGrantedActivation
import com.dravalix.scs.scstracksdk.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings

/** The app's receivers and its root check, as Android hands them broadcasts and work (behind the comms library check). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLibraryCheckApp::class)
class ReceiversTest {
    private val app = RuntimeEnvironment.getApplication() as AssetTrackApp
    private val track = AssetTrackApp.companion.getScstTrack(app) as AbstractTrack

    @After
    fun release() = releaseSdkBehindLibraryCheck()

    private fun broadcast(action: String, dontTrackList: String? = null) {
        app.sendBroadcast(Intent(app.packageName + "." + action).putExtra("dontTrackList", dontTrackList))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun remoteStartScanStartsScanningOnAnActivatedApp() {
        bindServiceInTest(app, TrackService::class.java, Binder())
        storeGrantedActivation(track)
        // The activation has started and bound the service (Robolectric lists the binding among the starts too).
        waitFor { shadowOf(app).boundServiceConnections.isNotEmpty() }
        broadcast("REMOTE_PAUSE_AUTO_SCAN")
        assertFalse(track.isBluetoothScanningEnabled())
        while (shadowOf(app).nextStartedService != null) continue

        broadcast("REMOTE_START_SCAN", " AA, ,BB,AA")
        waitFor { shadowOf(app).peekNextStartedService() != null }
        assertTrue(track.isBluetoothScanningEnabled())
        assertEquals(setOf("AA", "BB"), track.activation.dontTrackControllerIds)
        val started = shadowOf(app).nextStartedService
        assertEquals(TrackService::class.java.name, started.component!!.className)
        assertEquals("com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START", started.action)
    }

    @Test
    fun remoteStartScanIsIgnoredWhileNoBottlerIsActivated() {
        track.activation.setScanRemotePause(true)
        broadcast("REMOTE_START_SCAN", "AA")
        assertFalse(track.isBluetoothScanningEnabled())
        assertTrue(track.activation.dontTrackControllerIds.isEmpty())
        assertNull(shadowOf(app).nextStartedService)
    }

    /** The SDK's track service, created and bound as Android does for the activated app (offline, Bluetooth on). */
    private fun startTrackService() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val service = Robolectric.buildService(TrackService::class.java).create().get()
        bindServiceInTest(app, TrackService::class.java, service.onBind(Intent())!!)
        storeGrantedActivation(track)
        waitFor { track.settingsRepo != null }
    }

    /** Lets the delay of the unique work [name] pass, once the command has enqueued it. */
    private fun lapse(name: String) {
        val work = WorkManager.getInstance(app)
        waitFor { work.getWorkInfosForUniqueWork(name).get().isNotEmpty() }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.getWorkInfosForUniqueWork(name).get().single().id)
    }

    @Test
    fun dontTrackListOfARemoteStartScanLapsesWithItsTimeoutWorker() {
        startTrackService()
        broadcast("REMOTE_START_SCAN", "AA")
        assertEquals(setOf("AA"), track.activation.dontTrackControllerIds)
        lapse("dontTrackListTimeoutWorker")
        waitFor { track.activation.dontTrackControllerIds.isEmpty() }
        assertTrue(track.activation.dontTrackControllerIds.isEmpty())
    }

    @Test
    fun remotePauseLapsesWithItsTimeoutWorker() {
        startTrackService()
        broadcast("REMOTE_PAUSE_AUTO_SCAN")
        assertFalse(track.isBluetoothScanningEnabled())
        lapse("remotePauseTrackTimeoutWorker")
        waitFor { track.isBluetoothScanningEnabled() && track.activation.pauseTrackUntilUtcTimeMillis == 0L }
        assertTrue(track.isBluetoothScanningEnabled())
        assertEquals(0L, track.activation.pauseTrackUntilUtcTimeMillis)
    }

    @Test
    fun bootCompletedStartsTheMainActivity() {
        ShadowSettings.setCanDrawOverlays(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("KEY_EXTRA_LAUNCH_ON_REBOOT", false))
    }

    @Test
    fun rootCheckBuiltByTheAppsWorkerFactoryDisallowsConnectionsOnATestKeysBuild() {
        ShadowBuild.setTags("test-keys")
        // WorkManager as the app configures it (its worker factory), scheduled as the app's start schedules it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        RootCheckWorker.companion.schedule(app)
        val id = WorkManager.getInstance(app).getWorkInfosForUniqueWork("RootCheckWorker").get().single().id
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(id)
        waitFor { track.disallowBtConnections }
        assertTrue(track.disallowBtConnections)
    }
}
