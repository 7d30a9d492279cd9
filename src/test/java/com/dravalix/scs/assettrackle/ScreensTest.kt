package com.dravalix.scs.assettrackle

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.ParseBackend
import com.dravalix.scs.assettrackle.ui.activation.ActivationActivity
import com.dravalix.scs.assettrackle.ui.main.MainActivity
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.EventsData
import com.dravalix.scs.scstracksdk.releaseSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.settles
import com.dravalix.scs.scstracksdk.startTrackServiceInTest
import com.dravalix.scs.scstracksdk.storeGrantedActivation
import com.dravalix.scs.scstracksdk.waitFor
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's screens, from its start with a bottler activated (stored by the test, behind the checks). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLibraryCheckApp::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cooler = "SCS0000001234042001"

    @After
    fun release() = releaseSdkBehindLibraryCheck()

    @Test
    fun scanScreenListsTheCoolersTheSdkHolds() {
        val activity = start()
        assertTrue(activity.fragment("scanFragment") is com.dravalix.scs.assettrackle.ui.trackprogress.TrackProgressFragment)
        waitFor { ScreenText.lines().contains(cooler) }
        assertTrue(ScreenText.text(), ScreenText.lines().contains(cooler))
    }

    @Test
    @Config(qualifiers = "h1000dp") // tall enough to show every row
    fun scanScreenListsTheCoolersLastConnectedNewestFirst() {
        val ages = listOf(10, 3, 1, 240)
        val name = { minutes: Int -> "SCS%03d0001234042001".format(minutes) }
        val track = AssetTrackApp.companion.getScstTrack(app) as AbstractTrack
        runBlocking {
            for (minutes in ages) track.settingsRepository.insertOrIgnore(CoolerEntity(name(minutes)).apply {
                lastScanTimeUtc = System.currentTimeMillis()
                lastConnectionStartTimeUtc = System.currentTimeMillis() - minutes * 60_000L
            })
        }
        start()
        waitFor { ScreenText.lines().containsAll(ages.map(name)) }
        assertEquals(listOf(1, 3, 10, 240).map(name), ScreenText.lines().filter { it in ages.map(name) })
    }

    @Test
    fun scanScreenSaysLocationServicesAreOnAndEnablesConnectNow() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = start()
        val connect = activity.findViewById<Button>(R.id.radio_list_button)!!
        val notEnabled = activity.getString(R.string.location_services_not_enabled)
        // The service's first scan runs its course on the device clock; its location check reports on its own.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); connect.isEnabled && notEnabled !in ScreenText.lines() }
        assertTrue(ScreenText.text(), connect.isEnabled)
        assertFalse(ScreenText.text(), ScreenText.lines().contains(notEnabled))
    }

    @Test
    fun anUploadTheBackendNeverAnswersShowsItsErrorNotUploadComplete() {
        start()
        val track = AssetTrackApp.companion.getScstTrack(app) as AbstractTrack
        // The bottler's endpoint (as its company details bring it) is the backend stand-in's, no longer running.
        track.activation.endpoint = ParseBackend(JSONObject()).start(0).run { endpoint().also { stop() } }
        runBlocking {
            track.eventsRepository.storeRecord(EventsData(3).apply { label = cooler; json.put("controllerId", cooler) })
            track.eventsRepository.deleteSettings(track.activation)
        }
        val failed = { ScreenText.lines().any { it.startsWith("Send to server failed: ") } }
        waitFor(failed)
        assertTrue(ScreenText.text(), failed())
        assertFalse(ScreenText.text(), ScreenText.lines().contains(app.getString(R.string.send_to_server_complete)))
    }

    @Test
    fun stopScanningTurnsTheMenuToStartScanning() {
        val activity = start()
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_scanning_stop))
        val menu = shadowOf(activity).optionsMenu
        waitFor { menu.findItem(R.id.action_scanning_start).isVisible }
        assertTrue(menu.findItem(R.id.action_scanning_start).isVisible)
        assertFalse(menu.findItem(R.id.action_scanning_stop).isVisible)
    }

    @Test
    fun scanScreenMenuReachesLogAboutAndSettings() {
        val activity = start()
        for ((item, tag) in listOf(R.id.action_log to "logFragment", R.id.action_stop to "aboutFragment", R.id.action_checkin to "settingsFragment")) {
            assertTrue(shadowOf(activity).clickMenuItem(item))
            idle()
            assertTrue(tag, activity.fragment(tag)!!.isResumed)
            activity.supportFragmentManager.popBackStack()
            idle()
            assertTrue(activity.fragment("scanFragment")!!.isResumed)
        }
    }

    @Test
    fun logScreenListsTheLogAndSendsItsCsv() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.action_log)
        idle()
        // An item of the SDK's log is listed (the log may grow after the screen has read it).
        val listed = { AssetTrackApp.companion.getScstTrack(app)!!.log.map { it.logText }.firstOrNull { ScreenText.lines().contains(it) } }
        waitFor { listed() != null }
        val item = listed()
        assertTrue(ScreenText.text(), item != null)
        shadowOf(activity).clickMenuItem(R.id.action_send_log)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://com.dravalix.scs.assettrackle/files/Log.csv", uri.toString())
        // The CSV holds the items listed on screen, below its header.
        val csv = File(app.getExternalFilesDir(null), "Log.csv").readLines()
        assertEquals("ControllerId,BottlerAssetName,Timestamp,LocalTime,Log,Error", csv.first())
        assertTrue(csv.any { it.contains(item!!.replace(",", " ")) })
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheLicencesAndTheTerms() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.action_stop)
        idle()
        assertTrue(ScreenText.text(), ScreenText.lines().contains("6.7.0"))
        val rows = activity.fragment("aboutFragment")!!.requireView()
        click(rows.findViewById<View>(R.id.quad_row1)!!)
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        click(rows.findViewById<View>(R.id.quad_row3)!!)
        val page = activity.fragment("termsConditionsFragment")!!.requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("file:///android_asset/terms_conditions.html", shadowOf(page).lastLoadedUrl)
        assertTrue(app.assets.open("terms_conditions.html").reader().readText().isNotBlank())
    }

    @Test
    fun twoBottlersWithMultiBottlerSettleOnTheScanScreenAndOneIsDeactivatedFromTheList() {
        val activity = start(secondBottler = 43)
        assertTrue(settles())
        assertTrue(activity.fragment("scanFragment")!!.isResumed)
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_activation))
        val list = Robolectric.buildActivity(ActivationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        assertTrue(ScreenText.text(), ScreenText.lines().containsAll(listOf("42 Bottler", "43 Bottler")))
        // The second row's deactivate button shows once the row is drawn.
        val row = list.findViewById<RecyclerView>(R.id.recycler_view)!!.getChildAt(1)
        row.viewTreeObserver.dispatchOnDraw()
        val deactivate = row.findViewById<View>(R.id.deactivate_btn)!!
        assertTrue(deactivate.isShown)
        deactivate.performClick()
        val track = AssetTrackApp.companion.getScstTrack(app) as AbstractTrack
        val deadline = System.currentTimeMillis() + 60_000
        while (track.activation.activeBottlerIds() != setOf(42) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(setOf(42), track.activation.activeBottlerIds())
        assertTrue(settles())
        assertTrue(activity.fragment("scanFragment")!!.isResumed)
    }

    /**
     * Permissions granted and location services on, TrackService started offline as TrackingJobTest
     * starts it, a bottler activated (with [secondBottler], two with multi-bottler on, as their
     * settings bring it), a cooler held; then the launcher.
     */
    private fun start(secondBottler: Int? = null): MainActivity {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        shadowOf(app).grantPermissions(*AppLauncher.PERMISSIONS)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(provider, true)
        }
        val track = AssetTrackApp.companion.getScstTrack(app) as AbstractTrack
        val service = startTrackServiceInTest(app)
        storeGrantedActivation(track)
        secondBottler?.let { id ->
            // Each bottler's setting is in place before the next is activated (one without it beside another would be
            // deactivated, by the check the first one's setting starts in the background).
            runBlocking { track.activation.findActiveRepo(42)!!.updateSettings(mapOf("multiBottlerEnabled" to true), 1L, true) }
            runBlocking { track.activation.obtainRepo("$id").updateSettings(mapOf("multiBottlerEnabled" to true), 1L, true) }
            storeGrantedActivation(track, id, "0${id}123456")
        }
        waitFor { track.settingsRepo != null }
        service.startCommand(0, 1)
        runBlocking { track.settingsRepository.insertOrIgnore(CoolerEntity(cooler).apply { lastScanTimeUtc = System.currentTimeMillis() }) }
        return AppLauncher.launch(false) as MainActivity
    }

    private fun MainActivity.fragment(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screens' click throttle takes a click once a second has passed. */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
        idle()
    }
}
