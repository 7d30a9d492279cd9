package com.dravalix.scs.scstracksdk

import backend.ParseBackend
import java.lang.reflect.Proxy
import java.time.LocalDateTime
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.json.JSONObject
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

    @Test
    fun setCoolerOutletAnswersFailedForAnOutletTheSdkDoesNotHold() {
        val track = buildSdkBehindLibraryCheck(RuntimeEnvironment.getApplication()) as ScstTrackImpl
        assertEquals(Scst_ResponseStatus.FAILED, track.setCoolerOutlet("SCS0000001234042001", "Nowhere").status)
    }

    @Test
    fun loginAndCreateAccountReachTheBackendAndEndInTheActivationTheLicenceServerRefuses() {
        val config = JSONObject("""{"companies": {"04212345678": {"bottlerName": "Bottler", "appId": "app-id", "bottlerId": 42}},
            "storekeepers": [{"username": "kim@example.com", "password": "secret", "appAuthCode": "04212345678"}]}""")
        val backend = ParseBackend(config).start(0)
        System.setProperty("scst.activationServer", backend.endpoint() + "functions")
        try {
            val track = buildSdkBehindLibraryCheck(RuntimeEnvironment.getApplication(), Scst_TrackAppTypes.STOREKEEPER, activate = false) as ScstTrackImpl
            track.initialise()
            val states = mutableListOf<Scst_AuthenticationState>()
            track.registerCallback(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Scst_TrackCallback::class.java)) { _, m, a ->
                if (m.name == "onAuthenticationStateChange") states += a[0] as Scst_AuthenticationState; null } as Scst_TrackCallback)
            // The backend takes the login; the activation with the code it hands back meets the licence stand-in's refusal.
            track.login("0421-2345-678", "kim@example.com", "secret".toCharArray())
            waitFor { Scst_AuthenticationState.ACTIVATION_FAILED in states }
            assertEquals("04212345678", backend.stored("activateAppV2").single().getString("code"))
            track.createAccount("04212345678", "Lee", "lee@example.com", "555", "pw".toCharArray())
            waitFor { states.count { it == Scst_AuthenticationState.ACTIVATION_FAILED } == 2 }
            assertEquals("lee@example.com", config.getJSONArray("storekeepers").getJSONObject(1).getString("username"))
            assertEquals(2, backend.stored("activateAppV2").size)
        } finally {
            backend.stop()
            System.clearProperty("scst.activationServer")
        }
    }

    @Test
    fun updateCoolerModelShowsTheNamedModelOfTheLookupData() {
        val track = buildSdkBehindLibraryCheck(RuntimeEnvironment.getApplication()) as ScstTrackImpl
        runBlocking {
            track.settingsRepository.insertOrIgnore(CoolerEntity("SCS0000001234042001"))
            EventCache(track.database).saveModel(ModelEntity("VL400", "m400", "", "", "[]", true, LocalDateTime.now()))
        }
        track.updateCoolerModel("SCS0000001234042001", "VL400")
        assertEquals("VL400", track.getCooler("SCS0000001234042001").coolerModel)
    }

    @Test
    fun availableSoftModesListTheSoftModesTheSdkStored() {
        val track = buildSdkBehindLibraryCheck(RuntimeEnvironment.getApplication()) as ScstTrackImpl
        // This build keeps its soft modes locally: the lookup's refresh stores the default set.
        runBlocking { track.dataSource.authenticate(CharArray(0), "") }
        assertTrue("lightingModeOn" in track.getAvailableSoftModes().map { it.softModeId })
    }

    @Test
    fun executeCommandForACoolerNeverScannedAnswersFalseInsteadOfHanging() {
        val track = buildSdkBehindLibraryCheck(RuntimeEnvironment.getApplication()) as ScstTrackImpl
        // The claim's statistics reset, for a cooler the scanner never saw: the lookup finds no cooler.
        val sent = CompletableFuture.supplyAsync {
            runBlocking { track.repository.executeCommand("SCS0000001234042001", "resetStatisticsCommand", 5) }
        }.get(10, TimeUnit.SECONDS)
        assertFalse(sent)
    }
}
