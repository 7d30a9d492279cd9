package com.dravalix.scs.scstracksdk

import android.os.Looper
import backend.ParseBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ActivationTaskTest {

    @Test
    fun refusedActivationComesBackAsAnEmptyResponse() {
        val backend = ParseBackend(JSONObject()).start(0)
        try {
            var answer: String? = "no answer"
            val task = ActivationTask(object : ActivationTask.ActivationCallback {
                override fun onResult(result: String?) { answer = result }
            })
            task.execute(backend.endpoint() + "functions/activateAppV2", "device-1", "123456", "app-id", "rest-key", "ASSET_TRACK")
            task.get(30, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("{}", answer)
        } finally {
            backend.stop()
        }
    }
}
