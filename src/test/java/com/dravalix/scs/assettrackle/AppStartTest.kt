package com.dravalix.scs.assettrackle

import android.content.Context
import com.dravalix.scs.scscommunicationsdk.SCSError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The app's start: AssetTrackApp, created and attached as Android does it (the tests' own
 * application is a plain one, see robolectric.properties), builds its graph and the SDK in onCreate.
 * The communication library check stays in force (its stand-in can vouch for nothing), so the
 * start stops there with the library error.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startBuildsTheSdkAndStopsAtTheCommunicationLibraryCheck() {
        val app = AssetTrackApp()
        ReflectionHelpers.callInstanceMethod<Any>(app, "attach",
            ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication().baseContext))
        val refusal = assertThrows(SCSError::class.java) { app.onCreate() }
        assertEquals(4, refusal.errorCode)
    }
}
