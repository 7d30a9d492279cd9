package com.dravalix.scs.scscommunicationsdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import app.comms.CommsComponentHolder
import app.comms.R
import app.comms.ScsException
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scs.cooler.BottlerGroupFactory
import scs.cooler.BottlerInfo
import scs.cooler.BottlerParameterImpl
import scs.cooler.CommandFactory
import scs.cooler.ConnectionQueue
import scs.cooler.ControllerDefinition
import scs.cooler.CoolerFactory
import scs.cooler.CoolerImpl
import scs.cooler.DayHours
import standins.comms.CoolerStandIn

@RunWith(RobolectricTestRunner::class)
class CoolerCommunicationTest {
    private val context = RuntimeEnvironment.getApplication()
    private val loginKey = "00112233445566778899aabbccddeeff"
    private val name = "SCS-TEST-0001042AB"
    private val standIn = CoolerStandIn("${name}C", loginKey)
        .product(17, 4100, 0x20, 1)
        .identifiers("OEM-7731", "ASSET-5521", "VL192")
        .clock(900_000)
        .event(899_000, 1, 7)
        .statistic(899_500, 2, 3.5)
    private val events = mutableListOf<SCSCoolerEventTypes>()
    private val errors = mutableListOf<String>()
    private var info: SCSCoolerInfo? = null
    private var eventsAndStatistics: SCSCoolerEventsAndStatistics? = null
    private var written: String? = null
    private var storeHours: List<SCSStoreHours>? = null
    private var beacon: SCSBeaconConfiguration? = null
    private var beaconUpdated = false
    private val executed = mutableListOf<String>()

    private val callback = object : SCSTrackCoolerCallback, SCSCoolerDataItemsCallback, SCSCoolerBeaconConfigUpdatedCallback, SCSCoolerCommandCallback {
        override fun onCommandExecuted(commandId: String, isSuccess: Boolean, isPendingDueToBeaconDisabled: Boolean) { executed += "$commandId $isSuccess" }
        override fun onCoolerEvent(event: SCSCoolerCommunicationEvent) { events += event.coolerEventType }
        override fun onCoolerError(event: SCSCoolerCommunicationEvent, exception: ScsException) { events += event.coolerEventType; errors += "${exception.errorCode} ${exception.message}" }
        override fun onCoolerRawTimestampRetrieved(timeStamp: String, dateTimeLong: Long) {}
        override fun onSCSGetCapabilitiesRequestComplete(result: SCSCoolerCapabilities) {}
        override fun onBeaconConfigurationRetrieved(configuration: SCSBeaconConfiguration) { beacon = configuration }
        override fun onBeaconConfigurationUpdated() { beaconUpdated = true }
        override fun onCoolerInfoRetrieved(coolerInfo: SCSCoolerInfo) { info = coolerInfo }
        override fun onCoolerDetailsUpdated(coolerInfo: SCSCoolerInfo) {}
        override fun onSCSDefaultNameFixed(mac: String, defaultName: String) {}
        override fun onGetStoreHoursRetrieved(mac: String, storeHours: List<SCSStoreHours>) { this@CoolerCommunicationTest.storeHours = storeHours }
        override fun onSCSBlockCount(mac: String, blocks: Int) {}
        override fun onSCSRequestComplete(status: SCSRequestStatus) {}
        override fun onStatAndEventsRetrieved(stats: SCSCoolerEventsAndStatistics) { eventsAndStatistics = stats }
        override fun onNoNewStatAndEventsRetrieved(stats: SCSCoolerEventsAndStatistics) {}
        override fun onSCSCoolerDataItemsRequestComplete(coolerId: String, status: Int, coolerName: String, items: Map<String, SCSDataItemResponse>) {}
        override fun onSCSCoolerWriteParameterRequestComplete(coolerId: String, parameterName: String, success: Boolean, errorMessage: String) {
            written = "$parameterName $success $errorMessage"
        }
        override fun onSCSCoolerDataItemsPrebuiltRequestComplete(coolerId: String, response: String) {}
    }

    @Test
    fun sdkCreatedAsTheTrackComponentDoesReportsItsLibraryCheck() {
        // The native library's stand-in vouches for nothing, so the SDK refuses to start.
        val error = assertThrows(SCSError::class.java) {
            SCSCommunicationFactory.create(context, "sdk key", System.currentTimeMillis(), false, true, true, false, 2)
        }
        assertEquals(4, error.errorCode)
        assertEquals(context.getString(R.string.mes_lib_copy_failed), error.message)
        val noKey = assertThrows(SCSError::class.java) {
            SCSCommunicationFactory.create(context, "", System.currentTimeMillis(), false, true, true, false, 2)
        }
        assertEquals(context.getString(R.string.org_spcs_sdk_key_not_provided), noKey.message)
    }

    @Test
    fun trackRequestReadsInfoEventsAndStatisticsAfterTheKeyExchange() {
        val cooler = session()
        cooler.submitRequest(
            SCSTrackRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0)
                .requestSCSCoolerInfo().requestSCSCoolerEventsAndStats(0).build()
        )
        runUntil { eventsAndStatistics != null }

        assertTrue(events.contains(SCSCoolerEventTypes.AUTHORISATION_SUCCESS))
        assertEquals("ASSET-5521", info?.bottlerAssetName)
        assertEquals("OEM-7731", info?.oemSerialNumber)
        val event = eventsAndStatistics!!.events.single()
        assertEquals(listOf(899_000L, 1, "7"), listOf(event.rawTimestamp, event.eventType, event.eventData))
        val statistic = eventsAndStatistics!!.statistics.single().statistics.single()
        assertEquals(listOf("t1a", 3.5), listOf(statistic.statisticName, statistic.statisticValue))
    }

    @Test
    fun trackRequestIsRunOnACoolerThatDoesNotIgnoreDuplicateRequests() {
        // getSCSCooler's identifier-update path makes coolers with ignoreDuplicateRequests false.
        val cooler = session(ignoreDuplicateRequests = false)
        cooler.submitRequest(SCSTrackRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).requestSCSCoolerInfo().build())
        runUntil { info != null }

        assertEquals("ASSET-5521", info?.bottlerAssetName)
    }

    @Test
    fun coolerThatRefusesEveryConnectIsRetriedWithoutHoldingUpTheMainThread() {
        standIn.refuseConnects(3)
        val cooler = session()
        cooler.submitRequest(SCSTrackRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).requestSCSCoolerInfo().build())

        // Each of the two retries waits 2 s before it connects again.
        val longestStep = runUntil { errors.isNotEmpty() }
        assertEquals("30 Connection error. Status 133", errors.single())
        assertTrue("main looper held for $longestStep ms", longestStep < 2000)
    }

    @Test
    fun infoOfACoolerWhoseAlarmCodeHasNoDescriptionReportsAnEmptyOne() {
        standIn.alarm(26)
        val cooler = session()
        cooler.submitRequest(SCSTrackRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).requestSCSCoolerInfo().build())
        runUntil { info != null }

        assertEquals("", info?.alarmDescription)
    }

    @Test
    fun trackRequestWithAProvidedTimeAnHourBehindReportsTheTimeSinceConnect() {
        val cooler = session()
        cooler.submitRequest(
            SCSTrackRequestBuilder(authorisation(), System.currentTimeMillis() - 3_600_000, true, 0)
                .requestSCSCoolerInfo().requestSCSCoolerEventsAndStats(0).build()
        )
        runUntil { eventsAndStatistics != null }

        // The time since connect, in seconds, as the offset-free clock counts it.
        val downloadTime = eventsAndStatistics!!.downloadTime
        assertEquals(1, eventsAndStatistics!!.events.size)
        assertTrue("downloadTime $downloadTime", downloadTime.toDouble() in 0.0..60.0)
    }

    @Test
    fun writeParameterRequestWritesTheRegisterAndReportsIt() {
        val cooler = session()
        // Behind the definition file's signature check: the definition as a verified file gives it.
        cooler.requestState = ControllerDefinition(JSONObject(DEFINITION), 4100, true, -1, 0, false)
        cooler.submitRequest(
            SCSWriteParameterRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0)
                .parameterId("setpoint").parameterValue(4.5f).build()
        )
        runUntil { written != null }

        assertEquals("setpoint true ", written)
        assertEquals(45, standIn.register(0x0120))
    }

    @Test
    fun commandOutsideTheBottlersAllowListIsRefused() {
        val cooler = session()
        cooler.executeCommand("sdk key", "rebootCommand")
        runUntil { errors.isNotEmpty() }

        assertEquals("27 " + context.getString(R.string.no_suspicious_cooler_during_scanner_instruction_found), errors.single())
    }

    @Test
    fun storeHoursReadBackAsWritten() {
        val cooler = session()
        cooler.requestState = ControllerDefinition(JSONObject(DEFINITION), 4100, true, -1, 0, false)
        val monday = DayHours(1, "MONDAY", 7, 30, 21, 0, true, 0, 23, 0, 59, 0, 23, 0, 59)
        cooler.submitRequest(SCSWriteStoreHoursRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).setStoreHours(listOf(monday)).build())
        cooler.submitRequest(SCSReadStoreHoursRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).build())
        runUntil { storeHours != null }

        assertEquals(listOf(monday), storeHours)
    }

    @Test
    fun commandOnTheAllowListAfterALoginReportsItsResult() {
        val cooler = session()
        // The login is kept alive for the command (60 s).
        cooler.submitRequest(SCSTrackRequestBuilder(authorisation(), System.currentTimeMillis(), true, 60).requestSCSCoolerInfo().build())
        runUntil { info != null }
        // Behind the capabilities file's signature check: the bottler's command as a verified file lists it.
        cooler.writeQueue += CommandFactory.INSTANCE.createCommand("resetLifetimeCountsCommand", "Reset lifetime counts")
        cooler.executeCommand("sdk key", "resetLifetimeCountsCommand")
        runUntil { SCSCoolerEventTypes.EXECUTE_COMMAND_COMPLETE in events }
    }

    @Test
    fun commandTheCoolerDoesNotListIsReportedFailedOnceAndTheNextRequestRuns() {
        val cooler = session()
        cooler.submitRequest(SCSCommandRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).commandId("rebootCommand").build())
        cooler.submitRequest(SCSTrackRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).requestSCSCoolerInfo().build())
        runUntil { info != null }

        assertEquals(listOf("rebootCommand false"), executed)
    }

    @Test
    fun capabilitiesRequestForAProductWithoutItsSignedFileReportsTheRefusal() {
        standIn.product(17, 4100, 1, 1)
        val cooler = session()
        cooler.submitRequest(SCSCoolerCapabilitiesRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).build())
        runUntil { errors.isNotEmpty() }

        assertEquals("23 " + context.getString(R.string.CAPABILITIES_LOAD_ERROR), errors.single())
    }

    @Test
    fun beaconConfigurationWriteIsReportedAndReadBack() {
        val cooler = session()
        val written = SCSBeaconConfigurationBuilder("0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0").setBeaconAdvInterval(500).setBeaconRotationInterval(900).build()
        cooler.submitRequest(SCSWriteBeaconConfigurationRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).setBeaconConfiguration(written).build())
        runUntil { beaconUpdated }
        beacon = null
        cooler.submitRequest(SCSReadBeaconConfigurationRequestBuilder(authorisation(), System.currentTimeMillis(), true, 0).build())
        runUntil { beacon != null }

        assertEquals(listOf(written.beaconUuid, 500, 900), beacon!!.let { listOf(it.beaconUuid, it.beaconAdvInterval, it.beaconRotationInterval) })
    }

    private fun authorisation() = SCSAuthorisation(loginKey.toCharArray(), charArrayOf('1'))

    /**
     * A cooler session as CommunicationImpl.getSCSCooler makes one once the SDK's checks have
     * passed: the component SCSCommunicationFactory.create holds, and the bottler as a verified
     * bottler file lists it.
     */
    private fun session(ignoreDuplicateRequests: Boolean = true): CoolerImpl {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        CommsComponentHolder.INSTANCE.setCommsComponent(
            CommunicationModule.builder().sdkModule(
                SdkComponent.SdkModule(context, "sdk key", 0L, false, false, true, true, 2, false, false)
            ).build()
        )
        val bottlers = BottlerGroupFactory.INSTANCE.createBottlerGroup(
            listOf(BottlerInfo(42, "Bottler", listOf<String>(), listOf(BottlerParameterImpl("setpoint", -10.0, 20.0, true)), listOf<String>()))
        )
        val device = standIn.device("00:11:22:33:44:55")
        val cooler = CoolerFactory().createCooler(
            ConnectionQueue(), context, device, -60, "", "", false, bottlers, false, false, false, true, true,
            null, ignoreDuplicateRequests, 2, "${name}C", false, false
        )
        cooler.registerCallback(callback)
        return cooler
    }

    /** Runs the main looper until [done]; returns the longest time one step of it took, in ms. */
    private fun runUntil(done: () -> Boolean): Long {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 30_000
        var longestStep = 0L
        while (!done() && System.currentTimeMillis() < end) {
            val start = System.currentTimeMillis()
            looper.idleFor(Duration.ofMillis(10))
            longestStep = maxOf(longestStep, System.currentTimeMillis() - start)
            Thread.sleep(2)
        }
        assertTrue("timed out; events: $events $errors", done())
        return longestStep
    }

    private companion object {
        const val DEFINITION = """{"version": "1", "id": "stand-in", "categories": [], "subCategories": [], "features": [],
            "eventCodes": [], "registerTypes": [{"id": "TIME", "map": [{"title": {"en": "Time"}, "read": "03", "write": "06",
            "length": 2, "offset": 0, "dataType": "integer"}]}], "registers": [{"id": "setpoint", "address": "0x0120", "length": 2,
            "title": {"en": "Set point"}, "map": [{"displayScale": "0.1", "minValue": "-10", "maxValue": "20"}]},
            {"id": "stmondayopenhour", "address": "0x0200", "length": 2, "registerType": "TIME", "subCategories": ["Store operation time"], "map": [{"maxValue": "23"}]},
            {"id": "stmondayopenminute", "address": "0x0202", "length": 2, "registerType": "TIME", "subCategories": ["Store operation time"], "map": [{"maxValue": "59"}]},
            {"id": "stmondayclosehour", "address": "0x0204", "length": 2, "registerType": "TIME", "subCategories": ["Store operation time"], "map": [{"maxValue": "23"}]},
            {"id": "stmondaycloseminute", "address": "0x0206", "length": 2, "registerType": "TIME", "subCategories": ["Store operation time"], "map": [{"maxValue": "59"}]}]}"""
    }
}
