package com.dravalix.scs.assettrackle

import com.dravalix.scs.assettrackle.ui.activation.ActivationFragment
import com.dravalix.scs.assettrackle.ui.main.MainActivity
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.bindServiceInTest
import com.dravalix.scs.scstracksdk.releaseSdkBehindLibraryCheck
import com.dravalix.scs.scstracksdk.settles
import com.dravalix.scs.scstracksdk.startTrackServiceInTest
import com.dravalix.scs.scstracksdk.storeGrantedActivation
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import android.os.Looper
import java.time.Duration
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.ParseBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/** The app started from its launcher as a user starts it (behind the comms library check). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLibraryCheckApp::class)
class AppStartTest {
    @After
    fun release() = releaseSdkBehindLibraryCheck()

    @Test
    fun launcherShowsTheActivationScreenWhileNoBottlerIsActivated() {
        val activity = AppLauncher.launch(false) as MainActivity
        assertTrue(activity.application is AssetTrackApp)
        assertFalse(AssetTrackApp.companion.getScstTrack(activity)!!.isActivated())
        assertTrue(activity.supportFragmentManager.findFragmentByTag("activationFragment") is ActivationFragment)
    }

    @Test
    fun activationCodeRefusedByTheLicenceServerShowsTheFailure() {
        val backend = ParseBackend(JSONObject()).start(0)
        System.setProperty("scst.activationServer", backend.endpoint() + "functions")
        try {
            val activity = AppLauncher.launch(false)
            activity.findViewById<EditText>(R.id.form_input_field)!!.setText("12345")
            // The button takes a click once a second has passed (its click throttle on the device clock).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            activity.findViewById<Button>(R.id.form_action_button)!!.performClick()
            val hint = activity.findViewById<TextView>(R.id.form_hint_text)!!
            repeat(60) {
                shadowOf(Looper.getMainLooper()).idle()
                if (hint.text.isEmpty()) Thread.sleep(50)
            }
            assertEquals(activity.getString(R.string.activation_failed), hint.text.toString())
            assertEquals("12345", backend.stored("activateAppV2").single().getString("code"))
            assertFalse(AssetTrackApp.companion.getScstTrack(activity)!!.isActivated())
        } finally {
            System.clearProperty("scst.activationServer")
            backend.stop()
        }
    }

    @Test
    fun activatedStartShowsTheScanScreenBeforeTheTrackServiceReports() {
        val app = RuntimeEnvironment.getApplication()
        // Android binds the track service the SDK starts once the bottler is activated; it has reported nothing yet.
        val service = Robolectric.buildService(TrackService::class.java).create().get()
        bindServiceInTest(app, TrackService::class.java, service.onBind(Intent(app, TrackService::class.java)))
        storeGrantedActivation(AssetTrackApp.companion.getScstTrack(app) as AbstractTrack)
        val activity = AppLauncher.launch(false) as MainActivity
        assertTrue(activity.supportFragmentManager.findFragmentByTag("scanFragment")!!.isResumed)
        // The general state is on screen at once.
        assertTrue(activity.findViewById<TextView>(R.id.radio_list_title)!!.text.isNotEmpty())
    }

    @Test
    fun onlineStartWhoseAppAccessTheLicenceServerRefusesEndsOnTheActivationScreen() {
        val backend = ParseBackend(JSONObject()).start(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            val track = AssetTrackApp.companion.getScstTrack(app) as AbstractTrack
            val service = startTrackServiceInTest(app)
            storeGrantedActivation(track, endpoint = backend.endpoint())
            val activity = AppLauncher.launch(false) as MainActivity
            // Online, the service asks the licence server for app access; its stand-in refuses.
            service.startCommand(0, 1)
            val deadline = System.currentTimeMillis() + 60_000
            while (track.isActivated() && System.currentTimeMillis() < deadline) settles()
            assertEquals("042123456", backend.stored("getAppAccess").first().getString("activationCode"))
            assertFalse(track.isActivated())
            assertTrue(settles())
            assertTrue(activity.supportFragmentManager.findFragmentByTag("activationFragment")!!.isResumed)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun declinedBatteryExemptionIsNotAskedForAgainOnResume() {
        // Started as the launcher does, with all granted but battery optimisation still on for the app.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*AppLauncher.PERMISSIONS)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, false)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The user accepts the attention dialog; the exemption screen opens.
        val attention = activity.supportFragmentManager.findFragmentByTag("ATTENTION") as DialogFragment
        (attention.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val exemption = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, exemption.intent.action)
        // The user declines it, leaves the app and comes back.
        shadowOf(activity).receiveResult(exemption.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult?.intent?.action)
    }
}
