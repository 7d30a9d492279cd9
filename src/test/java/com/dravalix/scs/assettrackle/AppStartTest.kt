package com.dravalix.scs.assettrackle

import com.dravalix.scs.assettrackle.ui.activation.ActivationFragment
import com.dravalix.scs.assettrackle.ui.main.MainActivity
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app started from its launcher as a user starts it (behind the comms library check). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLibraryCheckApp::class)
class AppStartTest {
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
            assertFalse(AssetTrackApp.companion.getScstTrack(activity)!!.isActivated())
        } finally {
            System.clearProperty("scst.activationServer")
            backend.stop()
        }
    }
}
