package com.dravalix.scs.scstracksdk

import org.junit.After
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScstTrackFacadeTest {

    @After
    fun dropTheProcessWideGraphAndDatabase() {
        releaseSdkBehindLibraryCheck()
    }

    @Test
    fun sdkBehindTheChecksListsTheActivatedBottlerAndTheCoolersItsRepositoriesHold() {
        val track = buildSdkBehindLibraryCheck(RuntimeEnvironment.getApplication(), activate = false) as ScstTrackImpl
        // The licence check holds: nothing is activated until a granted activation is stored.
        assertFalse(track.isActivated())
        storeGrantedActivation(track, 42)
        track.initialise()
        assertEquals(listOf(ActivatedBottlerInfo(42, "Bottler")), track.activatedBottlers)
        // A cooler stored in the SDK's coolers repository (EventsDB), read back through the facade.
        runBlocking { track.settingsRepository.insertOrIgnore(CoolerEntity("SCS0000001234042001")) }
        assertEquals(listOf("SCS0000001234042001"), track.getCoolers().map { it.coolerName })
    }
}
