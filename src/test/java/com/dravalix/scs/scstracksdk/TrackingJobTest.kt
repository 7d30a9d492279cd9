package com.dravalix.scs.scstracksdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.beacon3.CoolerConnection
import app.comms.ScsProduct
import backend.ParseBackend
import com.dravalix.scs.scstracksdk.domain.LookupDataRequest
import host.CoolerHost
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import scs.cooler.ControllerDefinition
import scs.cooler.CoolerCapabilitiesImpl
import standins.comms.CoolerStandIn

/** The tracking job: TrackService started as the app starts it scans a cooler, connects it and keeps its record and log in EventsDB. */
@RunWith(RobolectricTestRunner::class)
class TrackingJobTest {
    private val context = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val name = "SCS-TEST-0001042123"
    private val key = "00112233445566778899aabbccddeeff"

    @After
    fun release() = releaseSdkBehindLibraryCheck()

    @Test
    fun startedTrackServiceScansTheCoolerAndStoresItsRecord() {
        startTrackService()
        advertise(CoolerStandIn(name, key))

        // The cooler gets its record, is queued with CoolerTrackManager for tracking, and the log says so.
        runUntil { rows("SELECT detail FROM log").contains("Cooler found: $name") }
        assertEquals(listOf("$name 42"), rows("SELECT name || ' ' || bottlerId FROM coolers"))
        assertTrue(rows("SELECT detail FROM log").contains("Cooler found: $name"))
    }

    @Test
    fun foundCoolerIsConnectedWithItsBottlersKeyAndItsEventsAndModelStored() {
        val backend = modelsBackend()
        endpoint = backend.endpoint()
        startTrackService()
        // The lookup data (its models) as GetLookupDataWorker downloads it.
        assertTrue(runBlocking { service!!.getLookupDataUseCase(LookupDataRequest.All()) }.isRight)
        advertise(CoolerStandIn(name, key).product(17, 4100, 0x20, 1).identifiers("OEM-7731", "ASSET-5521", "VL192")
            .clock(900_000).event(899_000, 1, 7).statistic(899_500, 2, 3.5))

        // The cooler's log (an event, kind 1, and a statistic, kind 2, at their raw times) is stored.
        val downloaded = "SELECT item_type || ' ' || raw_timestamp FROM events WHERE raw_timestamp > 0"
        runUntil(60_000) { progress.contains(CoolerEventType.COOLER_PROCESSING_COMPLETE) && rows(downloaded).size == 2 }
        assertEquals(rows("SELECT detail FROM log").toString(), listOf("1 899000", "2 899500"), rows(downloaded))
        // The model the cooler reports, found in the lookup data, is stored with it.
        assertEquals(listOf("m192"), rows("SELECT coolerModelId FROM coolers"))
        backend.stop()
        assertTrue(progress.toString(), progress.containsAll(listOf(CoolerEventType.COOLER_FOUND, CoolerEventType.COOLER_CONNECTING,
            CoolerEventType.AUTHORISATION_SUCCESS, CoolerEventType.COOLER_PROCESSING_COMPLETE)))
    }

    @Test
    fun storekeeperReadsAHeldCoolersIdentifiersThenTracksItsStatisticsForTheStatisticsCalls() {
        val backend = modelsBackend()
        val cooler = CoolerStandIn(name, key).product(17, 4100, 0x20, 1).identifiers("OEM-7731", "ASSET-5521", "VL192")
            .clock(900_000).statistic(899_500, 2, 3.5)
        val track = storekeeperReadsHeldCooler(cooler, backend)

        // A held cooler with no model is first read for its identifiers; its model (VL192 in the lookup) is stored.
        assertEquals(rows("SELECT detail FROM log").toString(), listOf("m192 4100"), rows("SELECT coolerModelId || ' ' || controllerCodeRevision FROM coolers"))

        // Behind the definition file's signature check: the definition as a verified file gives it.
        val connection = (service!!.coolerController as CoolerTrackManager).getCooler(name) as CoolerConnection
        connection.requestState = ControllerDefinition(JSONObject("""{"version": "1", "id": "stand-in", "categories": [], "subCategories": [],
            "features": [], "eventCodes": [], "registerTypes": [], "registers": []}"""), 4100, true, -1, 0, false)
        // Its next sighting tracks it: its parameters are read, then its log, and the retained statistic is kept.
        track.restartBluetoothScanner()
        val kept = "SELECT COUNT(*) FROM CoolerStatHistory"
        repeat(20) { if (rows(kept) == listOf("0")) { advertise(cooler); runUntil(2000) { rows(kept) != listOf("0") } } }
        backend.stop()
        assertEquals(rows("SELECT detail FROM log").toString(), 3.5, track.getAverageStatValue(name, 24 * 60, Scst_CoolerStatisticTypes.AVERAGE_TEMP1).result)
        assertEquals(3.5, (track.getLatestAverageReturnAirTemperature(name).result as Pair<*, *>).second)
        val history = track.getCoolerHistoricalValues(name, Date(0), Date(), Scst_CoolerStatisticTypes.AVERAGE_TEMP1).result as List<*>
        assertEquals(listOf(3.5), history.map { (it as Scst_CoolerStatistic).reportingValue })
    }

    @Test
    fun softModeSetThroughTheFacadeReachesTheCoolersRegisterOnItsNextConnection() {
        val backend = modelsBackend()
        val cooler = CoolerStandIn(name, key).product(17, 4100, 0x20, 1).identifiers("OEM-7731", "ASSET-5521", "VL192").clock(900_000)
        val track = storekeeperReadsHeldCooler(cooler, backend)
        // Tracked as an SCS cooler (product 1 revision 1, which the SDK's built-in soft modes and commands cover): its parameters are stored.
        cooler.product(17, 4100, 1, 1)
        track.restartBluetoothScanner()
        connectVerified(cooler) { rows("SELECT productId || ' ' || count(*) FROM coolers, register") == listOf("1 3") }
        // Set once the cooler is out of sight (last seen over 10 s ago): lightingModeOn's channel a command (100) waits for its next connection.
        runUntil(15_000) { System.currentTimeMillis() - rows("SELECT lastScanTimeUtc FROM coolers").single().toLong() > 10_000 }
        track.setSoftMode(name, listOf("lightingModeOn"), true)
        track.restartBluetoothScanner()
        connectVerified(cooler) { cooler.register(0x32da) == 100 }
        backend.stop()
        assertEquals(rows("SELECT detail FROM log").toString(), 100, cooler.register(0x32da))
        // The alarm set points' limits are answered as the definition gives them.
        val alarm = track.getTemperatureAlarm(name)
        assertEquals(listOf(-10.0, 8.0, 2.0, 25.0), alarm.run { listOf(alarmLowSetpointMinimum, alarmLowSetpointMaximum, alarmHighSetpointMinimum, alarmHighSetpointMaximum) })
    }

    @Test
    fun withBluetoothOffTheServiceReportsItAndStartsNoScan() {
        startTrackService(bluetoothOn = false)

        // The app hears BLUETOOTH_DISABLED (code 2002), the log keeps it as an error, and no scan starts.
        runUntil { codes.contains("2002 1") && rows("SELECT detail FROM log").contains("Bluetooth is not enabled") }
        assertTrue(codes.toString(), codes.contains("2002 ${Scst_BluetoothState.BLUETOOTH_DISABLED.value}"))
        assertEquals(listOf("1"), rows("SELECT is_error FROM log WHERE detail = 'Bluetooth is not enabled'"))
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
        assertFalse(rows("SELECT detail FROM log").contains("Scan started"))
    }

    @Test
    fun withBackgroundScanOffARequestWhileScanningBeforeTheNextScanTimeStopsUntilWakeupOnce() {
        val track = startTrackService()
        assertFalse(track.activation.useBackgroundScanIfPossible())
        // Background scanning is off (its default), so the scan ends the tracking cycle: the service stops until its
        // wakeup and stores its next scan time, a wakeup interval ahead.
        val paused = "SELECT is_error FROM log WHERE detail = 'Tracking paused until the next wakeup'"
        runUntil { rows(paused).isNotEmpty() && track.activation.getNextScanTime(0) > System.currentTimeMillis() }
        // The app starts a scan before that time, and while it runs sets its don't-track list, which the SDK and the
        // service each store, each store asking for the next scan.
        track.restartBluetoothScanner()
        runUntil { service!!.trackSession?.isScanning() == true }
        val codesBefore = codes.size
        track.setDontTrackList(setOf("SCS-TEST-0001042999"))

        // Each request is answered once: the service stops until its wakeup (operation state 2, code 2006), logged.
        runUntil(3000) { rows(paused).size > 3 }
        assertEquals(listOf("0", "0", "0"), rows(paused))
        val stopping = "2006 ${Scst_OperationState.SERVICE_STOPPING_UNTIL_WAKEUP.value}"
        assertEquals(listOf(stopping, stopping), codes.drop(codesBefore).filter { it.startsWith("2006") })
    }

    /** The codes the service sends the app, each with the event type its bundle carries. */
    private val codes = java.util.concurrent.CopyOnWriteArrayList<String>()

    private val progress = java.util.concurrent.CopyOnWriteArrayList<CoolerEventType>()

    /** The bottler's endpoint as its company details give it, and the started service. */
    private var endpoint = ""
    private var service: TrackService? = null

    /** TrackService started as StartTrackServiceActivity starts it, offline, with its scan running; the app's progress codes recorded. */
    private fun startTrackService(bluetoothOn: Boolean = true, appType: Scst_TrackAppTypes = Scst_TrackAppTypes.ASSET_TRACK): AbstractTrack {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(bluetoothOn)
        // Offline, as a device in a store often is: the service then asks no server (its app access
        // check, which the licence stand-in refuses, runs on an online start) and tracks over BLE.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // A storekeeper app keeps the average return air temperature among its statistics.
        val retained = if (appType == Scst_TrackAppTypes.STOREKEEPER) setOf(Scst_CoolerStatisticTypes.AVERAGE_TEMP1) else emptySet()
        val track = buildSdkBehindLibraryCheck(context, appType, activate = false, statisticsToRetain = retained)

        // StartTrackServiceActivity starts the service; once activated the SDK binds it and hands it its init.
        Robolectric.buildActivity(StartTrackServiceActivity::class.java).setup()
        val intent = shadowOf(context).nextStartedService
        val service = Robolectric.buildService(TrackService::class.java, intent).create()
        this.service = service.get()
        val app = service.get().trackServiceResultReceiver
        service.get().trackServiceResultReceiver = CoolerHost(object : CoolerHost.CoolerEventListener {
            override fun onServiceMessage(type: Int, data: Bundle?) {
                codes.add("$type ${data?.getInt("eventTypeId")}")
                if (type == 2005) progress += data!!.getParcelable("coolerState", CoolerTrackState::class.java)!!.eventTypeId
                app.send(type, data)
            }
        }, null)
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, TrackService::class.java), service.get().onBind(intent))
        storeGrantedActivation(track, endpoint = endpoint)
        // The bottler's keys as GetBottlerKeysWorker's download stores them; the manager picks
        // them by the bottler number the cooler name carries at 13..15.
        val repo = track.activation.findActiveRepo(42)!!
        context.getSharedPreferences(listOf("scst-settings", repo.sharedPrefsFileSuffix).filter { it.isNotEmpty() }.joinToString("-"), 0)
            .edit().putString("bottlerKeys", """{"1": {"l1": "$key", "isLatest": true}}""").commit()
        runUntil { track.settingsRepo != null }
        service.startCommand(0, 1)
        // Its first automatic scan waits a wakeup interval; the app's "restart scanner" call starts one
        // now, once the service has its scanner (it then reports Bluetooth enabled).
        runUntil { !bluetoothOn || codes.contains("2002 ${Scst_BluetoothState.BLUETOOTH_ENABLED.value}") }
        track.restartBluetoothScanner()
        // (The shadow's callback set may change while it is read, as the service's scanner registers.)
        runUntil { !bluetoothOn || runCatching { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }.getOrDefault(false) }
        return track
    }

    /** The backend stand-in serving the lookup's model VL192 (object id m192). */
    private fun modelsBackend(): ParseBackend {
        val models = JSONArray().put(JSONObject().put("modelId", "VL192").put("objectId", "m192").put("imageName", "vl192"))
        return ParseBackend(JSONObject().put("entities", JSONObject().put("getCoolerModelProductTypeInfo2", models))).start(0)
    }

    /** A storekeeper's TrackService with [backend]'s lookup data downloaded and [cooler] held; its first sighting reads its identifiers. */
    private fun storekeeperReadsHeldCooler(cooler: CoolerStandIn, backend: ParseBackend): AbstractTrack {
        endpoint = backend.endpoint()
        val track = startTrackService(appType = Scst_TrackAppTypes.STOREKEEPER)
        assertTrue(runBlocking { service!!.getLookupDataUseCase(LookupDataRequest.All()) }.isRight)
        runBlocking { track.settingsRepository.insertOrIgnore(CoolerEntity(name)) }
        advertise(cooler)
        runUntil { rows("SELECT detail FROM log").any { it.contains("processing: false") } }
        return track
    }

    /** Sightings of [cooler] until [done]; its new session gets the definition and capabilities a verified definition file gives (behind its signature check). */
    private fun connectVerified(cooler: CoolerStandIn, done: () -> Boolean) = repeat(20) {
        if (done()) return@repeat
        advertise(cooler)
        val manager = service!!.coolerController as CoolerTrackManager
        runUntil(2000) { manager.getCooler(name) != null }
        (manager.getCooler(name) as CoolerConnection?)?.takeIf { it.requestState == null }?.apply {
            requestState = ControllerDefinition(JSONObject("""{"version": "1", "id": "stand-in", "categories": [], "subCategories": [], "features": [], "eventCodes": [],
                "registerTypes": [], "registers": [{"id": "lightstatenormalmodechannela", "address": "0x32da", "length": 2, "map": [{}]},
                {"id": "lowtemperaturealarmsetpoint", "address": "0x0124", "length": 2, "map": [{"displayScale": "0.1", "minValue": "-10", "maxValue": "8"}]},
                {"id": "hightemperaturealarmsetpoint", "address": "0x0126", "length": 2, "map": [{"displayScale": "0.1", "minValue": "2", "maxValue": "25"}]}]}"""), 4100, true, -1, 0, false)
            coolerCapabilities = CoolerCapabilitiesImpl(name, 17, ScsProduct(ByteArray(19), false, false, false), HashMap(), HashMap(), emptyList())
        }
        runUntil(2000, done)
    }

    private fun advertise(cooler: CoolerStandIn) {
        val device = cooler.device("00:11:22:33:44:55")
        val name = device.name
        val bytes = byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray()
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, ScanResult(device, record, -60, 0L)) }
    }

    private fun rows(sql: String): List<String> {
        val db = EventsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as EventsDB
        return db.openHelper.readableDatabase.query(sql).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
    }

    private fun runUntil(timeoutMs: Long = 60_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }
}
