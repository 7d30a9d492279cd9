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
import scs.cooler.ConnectionQueue
import scs.cooler.ControllerDefinition
import scs.cooler.CoolerFactory
import scs.cooler.CoolerImpl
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
        .statistic(899_500, 134, 3.5)
    private val events = mutableListOf<SCSCoolerEventTypes>()
    private val errors = mutableListOf<String>()
    private var info: SCSCoolerInfo? = null
    private var eventsAndStatistics: SCSCoolerEventsAndStatistics? = null
    private var written: String? = null

    private val callback = object : SCSTrackCoolerCallback, SCSCoolerDataItemsCallback {
        override fun onCoolerEvent(event: SCSCoolerCommunicationEvent) { events += event.coolerEventType }
        override fun onCoolerError(event: SCSCoolerCommunicationEvent, exception: ScsException) { events += event.coolerEventType; errors += "${exception.errorCode} ${exception.message}" }
        override fun onCoolerRawTimestampRetrieved(timeStamp: String, dateTimeLong: Long) {}
        override fun onSCSGetCapabilitiesRequestComplete(result: SCSCoolerCapabilities) {}
        override fun onBeaconConfigurationRetrieved(configuration: SCSBeaconConfiguration) {}
        override fun onCoolerInfoRetrieved(coolerInfo: SCSCoolerInfo) { info = coolerInfo }
        override fun onCoolerDetailsUpdated(coolerInfo: SCSCoolerInfo) {}
        override fun onSCSDefaultNameFixed(mac: String, defaultName: String) {}
        override fun onGetStoreHoursRetrieved(mac: String, storeHours: List<SCSStoreHours>) {}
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
        assertEquals(listOf("134", 3.5), listOf(statistic.statisticName, statistic.statisticValue))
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

    private fun authorisation() = SCSAuthorisation(loginKey.toCharArray(), charArrayOf('1'))

    /**
     * A cooler session as CommunicationImpl.getSCSCooler makes one once the SDK's checks have
     * passed: the component SCSCommunicationFactory.create holds, and the bottler as a verified
     * bottler file lists it.
     */
    private fun session(): CoolerImpl {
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
            null, true, 2, "${name}C", false, false
        )
        cooler.registerCallback(callback)
        return cooler
    }

    private fun runUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
        assertTrue("timed out; events: $events $errors", done())
    }

    private companion object {
        const val DEFINITION = """{"version": "1", "id": "stand-in", "categories": [], "subCategories": [], "features": [],
            "eventCodes": [], "registerTypes": [], "registers": [{"id": "setpoint", "address": "0x0120", "length": 2,
            "title": {"en": "Set point"}, "map": [{"displayScale": "0.1", "minValue": "-10", "maxValue": "20"}]}]}"""
    }
}
