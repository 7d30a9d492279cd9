package com.dravalix.scs.assettrackle

import com.dravalix.scs.assettrackle.ui.activation.ActivationFragment
import com.dravalix.scs.assettrackle.ui.main.MainActivity
import org.junit.Assert.assertFalse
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
}
