package com.dravalix.scs.scstracksdk

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.ParseBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScstActivationActivityTest {

    private val backend = ParseBackend(JSONObject()).start(0)
    private val replies = mutableListOf<Pair<Int, Bundle?>>()

    @Before
    fun pointTheActivationServerSettingAtTheBackend() {
        System.setProperty("scst.activationServer", backend.endpoint() + "functions")
    }

    @After
    fun stopBackend() {
        System.clearProperty("scst.activationServer")
        backend.stop()
    }

    private fun submit(code: String): Scst_ActivationActivity {
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                replies += resultCode to resultData
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), Scst_ActivationActivity::class.java)
            .putExtra("deviceId", "device-1").putExtra("applicationId", "app-id").putExtra("apiKey", "rest-key")
            .putExtra("applicationType", "ASSET_TRACK").putExtra("activationResultReceiver", receiver)
        val activity = Robolectric.buildActivity(Scst_ActivationActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.code_input)!!.setText(code)
        activity.findViewById<Button>(R.id.submit_button)!!.performClick()
        // The code goes to the server on a background thread; its answer comes back on the main looper.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (replies.isEmpty()) Thread.sleep(50)
        }
        return activity
    }

    @Test
    fun codeGoesToTheActivationServerAndItsRefusalIsHandedBack() {
        val activity = submit("123456")
        assertEquals(3001, replies.single().first)
        assertEquals("{}", replies.single().second!!.getString("response"))
        assertEquals("123456", String(replies.single().second!!.getCharArray("activationCode")!!))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyOrNonNumericCodeIsRefusedBeforeAnyCall() {
        val empty = submit("")
        assertEquals(empty.getString(R.string.scst_code_required), empty.findViewById<EditText>(R.id.code_input)!!.error)
        val letters = submit("12ab")
        assertEquals(letters.getString(R.string.scst_activation_failed), letters.findViewById<TextView>(R.id.status_text)!!.text.toString())
        assertTrue(replies.isEmpty())
        assertFalse(empty.isFinishing || letters.isFinishing)
    }
}
