/*
 * Drives one Bluetooth LE session with a cooler controller on top of BleManager. execRequest
 * stores an incoming SDK request and, if the link is already up, dispatches it at once; otherwise
 * it reports progress, arms a 19-second timeout and posts a connect check. After discovery,
 * hasRequiredServices caches the services and characteristics, buildServiceQueue enables
 * notifications, and onQueueEmpty moves connState to End and hands control to
 * CoolerRequestHandler. From then on each GATT read, write, descriptor, notification and error
 * callback is routed by connState and the active request's stateMachine number to a step handler.
 * Disconnects clear the cache and notify coolerCallback on the main thread.
 */
package app.beacon3

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.comms.ItemDataSource
import app.comms.ResourceIds
import app.comms.ScsException
import app.comms.ScsProduct
import com.dravalix.scs.scscommunicationsdk.SCSBottler
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilities
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommand
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerStatisticsSet
import com.dravalix.scs.scscommunicationsdk.SCSEventBlock
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifiersUpdateRequest
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import com.dravalix.scs.scscommunicationsdk.SCSTrackRequest
import com.dravalix.scs.scscommunicationsdk.SCSWriteBeaconConfigurationRequest
import logging.Logger2
import org.json.JSONObject
import scs.cooler.AppExecutors
import scs.cooler.AssetVerifier
import scs.cooler.BleManager
import scs.cooler.BleSessionState
import scs.cooler.Callback
import scs.cooler.CharacteristicError
import scs.cooler.CommandType
import scs.cooler.ConnectionError
import scs.cooler.ControllerDefinition
import scs.cooler.CoolerCommunicationEventImpl
import scs.cooler.CoolerIdentifierUpdate
import scs.cooler.CoolerIdentifiersUpdateRequest
import scs.cooler.DescriptorError
import scs.cooler.DeviceState
import scs.cooler.InternalRequest
import scs.cooler.Outcome
import scs.cooler.PollBuffer
import scs.cooler.ReadState
import scs.cooler.ThreadInfo
import scs.cooler.TrackRequestImpl
import scs.cooler.WriteBeaconConfigurationRequest
import java.util.Collections
import java.util.Deque
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.CRC32

/**
 * Subclasses supply the device, its name, the telemetry sink and the feature flags declared as
 * abstract members near the end. All connection state lives here in public fields, which the
 * request step handlers read and change directly.
 */
abstract class CoolerConnection : BleManager {

    /**
     * Both arguments go unchanged to BleManager; no field of this class is initialised from them.
     */
    constructor(context: Context, id: Int) : super(context, id)

    var statsStartTime: Long = 0L
    var statsEndTime: Long = 0L

    @Volatile
    var bottler: SCSBottler? = null

    var eventCount: Int = 0
    var eventIndex: Int = 0
    var statsCount: Int = 0
    var statsIndex: Int = 0
    var totalPackets: Int = 0
    var settingIndex: Int = 0
    var settingCount: Int = 0
    var settingValue: Int = 0
    var dataItemIndex: Int = 0
    var dataItemCount: Int = 0
    var storeHoursIndex: Int = 0
    var storeHoursCount: Int = 0

    /**
     * execRequest copies this from each track request, and lastEventsTimestamp exposes it for
     * reading and writing. Volatile so a value written on one thread is seen by the main-thread
     * posts and the GATT callbacks.
     */
    @Volatile
    var lastEventsAndStatsTimestamp: Long = 0L

    var firmwareVersion: String? = null
    var hardwareVersion: String? = null
    var serialNumber: String? = null
    var beaconUuid: String? = null
    var statusMessage: String? = null

    @Volatile
    var assetName: String? = null

    var beaconPowerLevel: Byte = 0
    /**
     * Appended as a signed number to the characteristic-write and descriptor error messages. For
     * example, a status byte of 0x85 appears as -123, because Byte.toInt keeps the sign.
     */
    var lastStatusByte: Byte = 0
    var pendingCommandCode: Int? = null
    var temperature: Double = 0.0

    @Volatile
    var connectionPhase: Outcome? = null

    /**
     * The characteristic cache is filled by hasRequiredServices after service discovery and set
     * back to null together in onDisconnected under lock2. Any entry may stay null when the
     * controller lacks that characteristic, because only the three services are checked. Volatile
     * because the callbacks and the main thread both read these references.
     */
    @Volatile
    var deviceInfoCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var statusCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var commandCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var dataCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var eventCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var temperatureCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var configCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var beaconCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var alarmCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var logCharacteristic: BluetoothGattCharacteristic? = null

    @Volatile
    var settingsCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * These are the three services hasRequiredServices insists on. After discovery, a null here
     * means that method reported the missing service and returned false, or that onDisconnected
     * has since cleared it.
     */
    @Volatile
    var deviceInfoService: BluetoothGattService? = null

    @Volatile
    var bleService: BluetoothGattService? = null

    @Volatile
    var dataService: BluetoothGattService? = null

    /**
     * When the link drops without reconnect while this is true, onDisconnected clears it and calls
     * startDecoder(false) instead of dropping the request. It also sets the busy flag in the
     * connect and disconnect events.
     */
    @Volatile
    var currentlyReading: Boolean = false

    lateinit var beaconAdvParams: ByteArray

    @Volatile
    var coolerCallback: SCSCoolerCallback? = null

    /**
     * Assigned only when execRequest receives an SCSTrackRequest, so it stays uninitialised until
     * the first track request. getDeviceState and isCoolerBusy check hasTrackRequest first to
     * avoid UninitializedPropertyAccessException.
     */
    @Volatile
    lateinit var trackRequest: TrackRequestImpl

    @Volatile
    var stateRef: Int = 0

    var statsRead: Boolean = false

    /**
     * Taken from the request in execRequest, on the connecting path only. It is subtracted from
     * System.currentTimeMillis for every event timestamp and for lastConnectTime, so those times
     * follow the clock the request supplied.
     */
    var timeOffsetBetweenSystemTimeAndProvidedTime: Long = 0L
        private set

    @Volatile
    var readState: ReadState? = null

    lateinit var product: ScsProduct

    /**
     * sendCommand sets this to false before each command write, and handleCharacteristicWrite
     * ignores write completions while it is false. Whatever marks the link ready again must set it
     * back to true before the write completion arrives.
     */
    @Volatile
    var gattReady: Boolean = false

    /**
     * Read and write completions set this to true. onBleError sets it to status == 0 for the error
     * codes it does not end early, before dispatching the step.
     */
    @Volatile
    var connectionOk: Boolean = false

    var waitingForResponse: Boolean = false
    /**
     * onQueueEmpty sets this once notifications are enabled, as system time minus the offset. Both
     * duration texts measure from it.
     */
    var lastConnectTime: Long = 0L

    @Volatile
    var commandAcknowledged: Boolean = false

    @Volatile
    var pendingCommand: Int = 0

    var identifiersRead: Boolean = false

    /**
     * handleConnectTimeout counts its calls here. It is reset to zero only when a request asks for
     * it through resetRetryCounts, so one retry is shared by requests that do not reset it.
     */
    @Volatile
    var timeoutRetryCount: Int = 0

    var capabilitiesRead: Boolean = false

    /**
     * Both handles are cancelled with interruption in execRequest and when runKeepAlive finds the
     * link busy or down. Neither is created in this class.
     */
    @Volatile
    var keepAliveHandle: ScheduledFuture<*>? = null

    @Volatile
    var receivedPackets: Int = 0

    @Volatile
    var reconnectHandle: ScheduledFuture<*>? = null

    var beaconConfigRead: Boolean = false

    @Volatile
    var notificationsEnabled: Boolean = false

    @Volatile
    var writeInProgress: Boolean = false

    var lastResponse: ByteArray? = null

    /**
     * Null means no request is running. onCharacteristicChanged and handleCharacteristicWrite then
     * do nothing, and runKeepAlive sends keep-alives only in that state. It is cleared when the
     * connect check or timeout gives up, and when the link drops with no download in progress.
     */
    @Volatile
    var activeRequest: InternalRequest? = null

    @Volatile
    var identifiersRequest: CoolerIdentifiersUpdateRequest? = null

    lateinit var bluetoothReceiver: BroadcastReceiver

    @Volatile
    var capabilities: SCSCoolerCapabilities? = null

    var encryptionEnabled: Boolean = false
    var extraJson: JSONObject? = null
    var eventsDownloadStart: Long = 0L
    var eventsDownloadEnd: Long = 0L
    var statsDownloadStart: Long = 0L
    var statsDownloadEnd: Long = 0L
    var lastCommandTime: Long = 0L

    /**
     * Set from request.currentTimeInMs on the connecting path of execRequest.
     * getConnectDurationText subtracts it from lastConnectTime.
     */
    var connectRequestTime: Long = 0L
        private set

    @Volatile
    lateinit var writeBeaconRequest: WriteBeaconConfigurationRequest

    /**
     * onDisconnected holds this monitor while it nulls the cached services and characteristics, so
     * another holder of the same lock never sees a half-cleared cache.
     */
    val lock2 = Any()
    /**
     * Both handlers run on the main looper. execRequest posts the connect check on mainHandler and
     * the connect timeout on delayHandler.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val delayHandler = Handler(Looper.getMainLooper())

    /**
     * This gates every dispatcher in GattCallback. ResetState and Start ignore callbacks, End goes
     * to the authorisation handler, and Middle goes to the active request's step. execRequest
     * moves it to Start and then Middle when connected, and onQueueEmpty moves it to End.
     */
    @Volatile
    var connState: ReadState = ReadState.ResetState.Instance

    val sequenceCounter = AtomicInteger()
    val commandQueue = ConcurrentLinkedQueue<Any>()
    /**
     * A pool of one core thread, so tasks scheduled on it run one at a time.
     */
    val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    /**
     * Starts as FINISHED_COMPLETE_DOWNLOAD. handleConnectTimeout sets it to FAILED_TO_CONNECT on
     * every timeout, including the one that only retries.
     */
    @Volatile
    var requestStatus: SCSRequestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD

    /**
     * These collections are wrapped by Collections.synchronized*, so single calls are atomic, but
     * iterating over one must hold that collection's own lock.
     */
    val connectedDevices: MutableSet<Any> = Collections.synchronizedSet(HashSet<Any>())
    val eventListeners: MutableList<SCSCoolerEvent> = Collections.synchronizedList(ArrayList<SCSCoolerEvent>())
    val pendingListeners: MutableList<SCSCoolerStatisticsSet> = Collections.synchronizedList(ArrayList<SCSCoolerStatisticsSet>())

    /**
     * Copied from each request in execRequest, whether or not the link is already up; it stays 1
     * until a request is run.
     */
    var progressAdjustmentFactor: Int = 1
        private set

    var eventsData: String = ""
    var statsData: String = ""

    /**
     * The private setter keeps the list reference fixed from outside this class, although callers
     * can still add and remove entries.
     */
    @Volatile
    var pendingEvents: MutableList<Any> = Collections.synchronizedList(ArrayList<Any>())
        private set

    @Volatile
    var pendingStats: MutableList<Any> = Collections.synchronizedList(ArrayList<Any>())
        private set

    var maxPacketSize: Int = 1024
    val dataCounter = AtomicInteger()

    @Volatile
    var responseBuffer: MutableList<Any> = Collections.synchronizedList(ArrayList<Any>())
        private set

    val retryCounter = AtomicInteger(0)

    /**
     * Lazy, so it is computed once on first access and then fixed even if product changes. product
     * must already be initialised at that point. For example, an SCS product with firmware 1279
     * gives true, and one with 1280 gives false.
     */
    val isLegacyProduct: Boolean by lazy {
        product.productId == ScsProduct.ProductId.PRODUCT_ID_SCS && product.firmwareVersion < 1280
    }

    @Volatile
    var requestState: ControllerDefinition? = null

    /**
     * One CRC32 object is kept for the whole connection; it accumulates across update calls, so
     * each checksum needs reset() first.
     */
    val crc = CRC32()
    val defaultName: String = ""
    var selectedIndex: Int = -1
    val dataItems = ArrayList<Any>()
    val writeRequests = ConcurrentLinkedQueue<Any>()

    @Volatile
    var identifierUpdateState: CoolerIdentifierUpdate? = null

    /**
     * keepAliveTask hops to the main thread through scheduleKeepAlive. execRequest posts
     * connectCheckTask and delays connectTimeoutTask, and disconnectTask runs notifyCapabilities.
     */
    val keepAliveTask = Runnable { scheduleKeepAlive() }
    val connectCheckTask = Runnable { checkConnect() }
    val connectTimeoutTask = Runnable { handleConnectTimeout() }
    val disconnectTask = Runnable { notifyCapabilities() }
    /**
     * createCallback returns this single instance, so every GATT event for this connection reaches
     * the same dispatcher.
     */
    private val gattCallback = GattCallback()

    /**
     * UUID.fromString throws IllegalArgumentException on a malformed string. A service the device
     * does not offer comes back as null, which hasRequiredServices treats as missing.
     */
    private fun findService(serviceId: String): BluetoothGattService? {
        val uuid: UUID = UUID.fromString(serviceId)
        return getService(uuid)
    }

    /**
     * Does nothing unless both a callback and capabilities are present. The callback is read again
     * with ?. because the volatile field may change between the check and the call.
     */
    private fun notifyCapabilities() {
        if (coolerCallback != null) {
            val caps = capabilities
            if (caps != null) {
                coolerCallback?.onSCSGetCapabilitiesRequestComplete(caps)
            }
        }
    }

    /**
     * Posting moves the keep-alive onto the main thread, whatever thread the schedule fired on.
     */
    private fun scheduleKeepAlive() {
        mainHandler.post { runKeepAlive() }
    }

    /**
     * A keep-alive is sent only while the link is up and no request is running. Otherwise both
     * scheduled handles are cancelled, so keep-alives stop as soon as a request starts or the link
     * is lost.
     */
    private fun runKeepAlive() {
        if (activeRequest == null && isConnected2) {
            Logger2.log(
                "%s keep alive active request is null: %s isConnected %s keepAliveHandle: %s",
                bleDeviceName,
                activeRequest == null,
                isConnected2,
                keepAliveHandle.toString()
            )
            // Command 1 with no payload becomes the single byte 0x01 on the command
            // characteristic.
            sendCommand(1, null)
            return
        }
        Logger2.log(
            "Keep alive cancel called: active request is null: %s connected %s keepAliveHandle %s",
            activeRequest == null,
            isConnected2,
            keepAliveHandle.toString()
        )
        keepAliveHandle?.cancel(true)
        reconnectHandle?.cancel(true)
    }

    /**
     * Runs on the main thread after execRequest. It starts the connect with a fresh retry counter,
     * or fails the request at once when the adapter is off.
     */
    private fun checkConnect() {
        Logger2.log(
            "CONNECT_CHECK About to connect to GATT for %s. We're on the %s thread.",
            bleDeviceName,
            Thread.currentThread().name
        )
        connectionRetries.set(0)
        if (bluetoothAdapter?.isEnabled == true) {
            connect(selectedBluetoothDevice)
            return
        }
        // contextRef may no longer hold the context, in which case the message falls back to empty
        // text. Code 1 is the connect failure code also used by the timeout.
        val errorMessage: String = contextRef.get()?.getString(ResourceIds.unableToConnect) ?: ""
        CoolerConnectionHelper.reportException(this, ScsException(1, errorMessage))
        // The link is closed before activeRequest is cleared, so callbacks raised by the close
        // still see the request.
        CoolerConnectionHelper.disconnectClose(this)
        activeRequest = null
    }

    /**
     * Fires 19 seconds after execRequest unless the timeout is cancelled first. With the count at
     * 0, the first call makes it 1, and since 1 <= 1 with the adapter on it reconnects. A second
     * call makes it 2 and fails the request with code 1.
     */
    private fun handleConnectTimeout() {
        timeoutRetryCount++
        requestStatus = SCSRequestStatus.FAILED_TO_CONNECT
        Logger2.log(
            "CONNECT_CHECK In mConnectionTimeoutRunnable. TimeoutRetry count is:  %s",
            timeoutRetryCount
        )
        if (timeoutRetryCount <= 1 && bluetoothAdapter?.isEnabled == true) {
            Logger2.log("CONNECT_CHECK In mConnectionTimeoutRunnable. About to call reconnect")
            // The retry is counted in BleManager's connectionRetries, which checkConnect had reset
            // to zero.
            connectionRetries.incrementAndGet()
            connect(selectedBluetoothDevice)
            return
        }
        val errorMessage: String = contextRef.get()?.getString(ResourceIds.unableToConnect) ?: ""
        CoolerConnectionHelper.reportException(this, ScsException(1, errorMessage))
        CoolerConnectionHelper.disconnectClose(this)
        activeRequest = null
    }

    /**
     * Posts the disconnect event so coolerCallback always receives it on the main thread.
     */
    private fun notifyDisconnected(z: Boolean) {
        mainHandler.post { dispatchDisconnect(z) }
    }

    /**
     * z marks the session as interrupted mid-transfer. The event reports busy when z is true or
     * when the track request's state is Busy.
     */
    private fun dispatchDisconnect(z: Boolean) {
        if (coolerCallback != null) {
            Logger2.log(
                "BLE_DISCONNECT: coolerImpl.notifyDeviceDisconnected %s, about to call scsCoolerCallbackLister.onCoolerEvent listener",
                bleDeviceName
            )
            val callback = coolerCallback
            if (callback != null) {
                // The event carries the offset-adjusted time, the product only when initialised,
                // and getDeviceState's code.
                callback.onCoolerEvent(
                    CoolerCommunicationEventImpl(
                        bleDeviceName,
                        macAddress(),
                        bottlerAssetName(),
                        SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER,
                        contextRef.get()?.getString(ResourceIds.disconnected) ?: "",
                        false,
                        0,
                        isConnected2,
                        System.currentTimeMillis() - timeOffsetBetweenSystemTimeAndProvidedTime,
                        if (hasProduct()) product else null,
                        getDeviceState(),
                        z || isCoolerBusy()
                    )
                )
            }
            return
        }
        Logger2.log(
            "BLE_DISCONNECT: coolerImpl.notifyDeviceDisconnected %s, - scsCoolerCallbackListener is NULL",
            bleDeviceName
        )
    }

    /**
     * Entry point for every request. It records the request, stops keep-alives, and either
     * dispatches now when connected or starts the connect sequence, whose result arrives through
     * the GattCallback methods.
     */
    fun execRequest(request: InternalRequest) {
        // Start makes every dispatcher ignore callbacks until this method sets Middle or
        // onQueueEmpty sets End, so stray completions cannot drive the new request.
        connState = ReadState.Start.Instance
        Logger2.log("ActiveRequest: %s", request.toString())
        // reconnectHandle is examined only inside this branch, which runs when keepAliveHandle is
        // non-null.
        val keepAlive = keepAliveHandle
        if (keepAlive != null) {
            if (!keepAlive.isCancelled) {
                Logger2.log(
                    "%s keep alive cancel in execRequest keepAliveHandle: %s ",
                    bleDeviceName,
                    keepAlive.toString()
                )
                keepAlive.cancel(true)
            }
            val reconnect = reconnectHandle
            if (reconnect != null && !reconnect.isCancelled) {
                reconnect.cancel(true)
            }
        }
        // The request is kept in the field matching its SDK interface. The casts assume the
        // implementation classes and throw ClassCastException for any other implementation.
        if (request is SCSTrackRequest) {
            trackRequest = request as TrackRequestImpl
            lastEventsAndStatsTimestamp = trackRequest.lastEventsAndStatsTimestamp
        } else if (request is SCSWriteBeaconConfigurationRequest) {
            writeBeaconRequest = request as WriteBeaconConfigurationRequest
        } else if (request is SCSCoolerIdentifiersUpdateRequest) {
            identifiersRequest = request as CoolerIdentifiersUpdateRequest
        }
        // A request that asks for it gets a fresh connect retry; otherwise timeouts keep counting
        // from earlier requests.
        if (request.resetRetryCounts()) {
            timeoutRetryCount = 0
        }
        progressAdjustmentFactor = request.progressAdjustmentFactor
        // On an existing link the step starts immediately, and the time offset and
        // connectRequestTime keep their values from the last connect.
        if (isConnected2) {
            connState = ReadState.Middle.Instance
            CoolerRequestHandler.dispatchRequestState(this)
            return
        }
        // Progress 0 is reported as the connecting text followed by a space and the cooler name.
        val noticeInfo: String = contextRef.get()?.getString(ResourceIds.connecting) ?: ""
        CoolerConnectionHelper.reportProgress(
            this, SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER,
            noticeInfo + " " + scsCoolerName(), 0
        )
        // Both times are recorded before connecting, so the duration text and event timestamps use
        // this request's clock.
        connectRequestTime = request.currentTimeInMs
        timeOffsetBetweenSystemTimeAndProvidedTime = request.timeOffsetBetweenSystemTimeAndProvidedTime()
        // The 19000 ms timeout goes on delayHandler. The connect check is posted rather than
        // called, so it runs on the main thread after this method returns.
        delayHandler.postDelayed(connectTimeoutTask, 19000L)
        mainHandler.post(connectCheckTask)
    }

    /**
     * Passing false closes the current link; passing true leaves it open.
     */
    fun setCmdStatus(b: Boolean) {
        reconnectIfNeeded(b)
    }

    override fun createCallback(): BleManager.GattCallback {
        return gattCallback
    }

    /**
     * Reads the three characters at indices 13 to 15 of the device name. For example, a name whose
     * characters 13 to 15 are 042 gives 42. A name shorter than 16 characters throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    fun getBottlerId(): Int {
        val sPartNumber: String = bleDeviceName.substring(13, 16)
        return sPartNumber.toInt()
    }

    /**
     * Uses the track request's state code, or Initial's code when no track request has been
     * received.
     */
    fun getDeviceState(): Int {
        return (if (hasTrackRequest()) trackRequest.state else DeviceState.Initial.INSTANCE).code
    }

    fun isConnected(): Boolean {
        return isConnected2
    }

    fun bottlerAssetName(): String? {
        return assetName
    }

    fun macAddress(): String {
        return selectedBluetoothDevice.address
    }

    fun scsCoolerName(): String {
        return bleDeviceName
    }

    fun hasProduct(): Boolean {
        return this::product.isInitialized
    }

    fun hasTrackRequest(): Boolean {
        return this::trackRequest.isInitialized
    }

    fun hasWriteBeaconRequest(): Boolean {
        return this::writeBeaconRequest.isInitialized
    }

    fun isCoolerBusy(): Boolean {
        if (hasTrackRequest()) {
            return trackRequest.state == DeviceState.Busy.INSTANCE
        }
        return false
    }

    /**
     * Example: if lastConnectTime minus connectRequestTime is 4260 ms, the text is 4.3, formatted
     * with Locale.ROOT so the decimal mark is always a point.
     */
    fun getConnectDurationText(): String {
        return String.format(
            Locale.ROOT, "%.1f",
            (lastConnectTime - connectRequestTime).toFloat() / 1000
        )
    }

    fun getTimeSinceConnectText(): String {
        // Subtracts the offset, as lastConnectTime had the offset subtracted.
        val now: Long = System.currentTimeMillis() - timeOffsetBetweenSystemTimeAndProvidedTime
        // Example: 1500 ms since the connect completed gives 1.5.
        return String.format(Locale.ROOT, "%.1f", (now - lastConnectTime).toFloat() / 1000)
    }

    // Prefixes the payload with the command byte and writes it to the command characteristic.
    fun sendCommand(command: Int, payload: ByteArray?) {
        // When the link is down or the adapter is off the command is dropped silently, with no
        // error reported.
        if (isConnected2 && bluetoothAdapter?.isEnabled == true) {
            val data: ByteArray
            if (payload != null) {
                // The command is truncated to its low byte. For example, command 0x93 with payload
                // 41 42 is written as 93 41 42.
                data = ByteArray(payload.size + 1)
                data[0] = command.toByte()
                for (index in payload.indices) {
                    data[index + 1] = payload[index]
                }
            } else {
                data = byteArrayOf(command.toByte())
            }
            // Clearing gattReady makes handleCharacteristicWrite ignore completions until the flag
            // is set again elsewhere.
            gattReady = false
            // A failed value update reports code 8 and ends the connection through
            // handleConnection(true), without queuing a write.
            val written: Boolean =
                CoolerConnectionHelper.setCharacteristicValue(this, commandCharacteristic, data)
            if (!written) {
                val errorMessage: String =
                    contextRef.get()?.getString(ResourceIds.commandWriteFailed) ?: ""
                CoolerConnectionHelper.reportException(this, ScsException(8, errorMessage))
                CoolerConnectionHelper.handleConnection(this, true)
                return
            }
            if (commandCharacteristic == null) {
                val errorMessage: String =
                    contextRef.get()?.getString(ResourceIds.commandWriteFailed) ?: ""
                CoolerConnectionHelper.reportException(this, ScsException(8, errorMessage))
                CoolerConnectionHelper.handleConnection(this, true)
                return
            }
            // The write goes through the helper only after the value is set and the characteristic
            // is known to be non-null.
            CoolerConnectionHelper.writeCharacteristic(
                this,
                commandCharacteristic,
                false,
                true,
                0
            )
        }
    }

    /**
     * Adapts BleManager's GATT events to this connection. Each completion or error is routed by
     * connState and the active request's stateMachine step, and the flag passed to the write steps
     * depends on which event arrived.
     */
    inner class GattCallback : BleManager.GattCallback() {

        /**
         * Notifications are enabled for the event, temperature and settings characteristics in
         * that order, skipping any that discovery did not find. An empty queue is returned when
         * none exist.
         */
        override fun buildServiceQueue(gatt: BluetoothGatt): Deque<BleManager.BleRequest> {
            val workQueue: ConcurrentLinkedDeque<BleManager.BleRequest> =
                ConcurrentLinkedDeque<BleManager.BleRequest>()
            val events = eventCharacteristic
            if (events != null) {
                workQueue.add(BleManager.BleRequest.createEnableNotifications(events))
            }
            val temperature = temperatureCharacteristic
            if (temperature != null) {
                workQueue.add(BleManager.BleRequest.createEnableNotifications(temperature))
            }
            val settings = settingsCharacteristic
            if (settings != null) {
                workQueue.add(BleManager.BleRequest.createEnableNotifications(settings))
            }
            return workQueue
        }

        /**
         * Synchronized on the GattCallback instance. It fails with code 4 at the first missing
         * service, checking the base service, then the data service, then the device-info service.
         * Missing characteristics do not fail it.
         */
        @Synchronized
        override fun hasRequiredServices(gatt: BluetoothGatt): Boolean {
            bleService = findService("6D90C7B0-A704-455F-92D1-9889ECAF636A")
            if (bleService == null) {
                val errorMessage: String =
                    contextRef.get()?.getString(ResourceIds.baseServiceMissing) ?: ""
                CoolerConnectionHelper.reportException(
                    this@CoolerConnection,
                    ScsException(4, errorMessage)
                )
                return false
            }
            dataService = findService("E523405A-8273-407D-A8AB-F1BF20F45B19")
            if (dataService == null) {
                val errorMessage: String =
                    contextRef.get()?.getString(ResourceIds.dataServiceMissing) ?: ""
                CoolerConnectionHelper.reportException(
                    this@CoolerConnection,
                    ScsException(4, errorMessage)
                )
                return false
            }
            // These two are taken from the base service and stay assigned even if the device-info
            // service check below then returns false.
            deviceInfoCharacteristic =
                bleService?.getCharacteristic(UUID.fromString("34D81C0D-A398-4828-B702-8B7F42F5BF96"))
            statusCharacteristic =
                bleService?.getCharacteristic(UUID.fromString("673EBC29-FB79-4FBB-8B86-C3255A12F784"))
            deviceInfoService = findService("1DECA38D-DC21-484E-83F2-E90866AC40B1")
            if (deviceInfoService == null) {
                val errorMessage: String =
                    contextRef.get()?.getString(ResourceIds.deviceInfoServiceMissing) ?: ""
                CoolerConnectionHelper.reportException(
                    this@CoolerConnection,
                    ScsException(4, errorMessage)
                )
                return false
            }
            commandCharacteristic = deviceInfoService?.getCharacteristic(
                UUID.fromString("D224EEED-BB11-416D-B587-01D0DBEE198B")
            )
            dataCharacteristic = deviceInfoService?.getCharacteristic(
                UUID.fromString("0D3DE66C-9B66-4D21-B2CF-9D4ABB18E60D")
            )
            eventCharacteristic = deviceInfoService?.getCharacteristic(
                UUID.fromString("EFDD2460-6E34-4BC6-A262-32F0D30E8D65")
            )
            temperatureCharacteristic = deviceInfoService?.getCharacteristic(
                UUID.fromString("FFDD2460-6E34-4BC6-A262-32F0D30E8D65")
            )
            configCharacteristic = deviceInfoService?.getCharacteristic(
                UUID.fromString("864580BA-C669-4B97-B4BA-B729B7A30FA3")
            )
            beaconCharacteristic = deviceInfoService?.getCharacteristic(
                UUID.fromString("23201DEA-C8DA-44C6-B170-136A597901E2")
            )
            alarmCharacteristic = deviceInfoService?.getCharacteristic(
                UUID.fromString("D8EB11C3-92C3-4195-9DC0-FEE7ED5FA16B")
            )
            logCharacteristic = dataService?.getCharacteristic(
                UUID.fromString("71D86C61-FFCA-4A47-A6CD-B79650E6DCB3")
            )
            settingsCharacteristic = dataService?.getCharacteristic(
                UUID.fromString("DCD9889F-C7A7-4344-8EDC-C968F8E13EF0")
            )
            // True means all three services exist, although any of the cached characteristics may
            // still be null.
            return true
        }

        /**
         * Write failures only report code 8 and keep the link. A missing property ends the
         * connection only for the two characteristics matched below; other errors are ignored.
         */
        override fun onCharacteristicError(
            device: BluetoothDevice?,
            errorCode: CharacteristicError,
            characteristic: BluetoothGattCharacteristic?
        ) {
            Logger2.log(
                "onCharacteristicError Characteristic: %s ActiveRequest is null %s. Error: %s Thread: %s",
                characteristic?.uuid.toString(),
                activeRequest == null,
                errorCode,
                Thread.currentThread().name
            )
            when (errorCode) {
                CharacteristicError.ERROR_WRITE_CHARACTERISTIC -> {
                    val errorMessage: String =
                        (contextRef.get()?.getString(ResourceIds.characteristicWriteError) ?: "") +
                            lastStatusByte.toInt()
                    CoolerConnectionHelper.reportException(
                        this@CoolerConnection,
                        ScsException(8, errorMessage)
                    )
                    return
                }
                CharacteristicError.ERROR_CHARACTERISTIC_PROPERTY_MISSING -> {
                    val uuid: String = characteristic?.uuid.toString()
                    // The comparisons ignore case because UUID.toString produces lowercase hex. A
                    // null characteristic gives the text null, which matches neither UUID.
                    if (uuid.equals("673EBC29-FB79-4FBB-8B86-C3255A12F784", ignoreCase = true)) {
                        val errorMessage: String =
                            contextRef.get()?.getString(ResourceIds.statusPropertyMissing) ?: ""
                        CoolerConnectionHelper.reportException(
                            this@CoolerConnection,
                            ScsException(21, errorMessage)
                        )
                        CoolerConnectionHelper.handleConnection(this@CoolerConnection, true)
                        return
                    }
                    if (uuid.equals("34D81C0D-A398-4828-B702-8B7F42F5BF96", ignoreCase = true)) {
                        val errorMessage: String =
                            contextRef.get()?.getString(ResourceIds.deviceInfoPropertyMissing) ?: ""
                        CoolerConnectionHelper.reportException(
                            this@CoolerConnection,
                            ScsException(21, errorMessage)
                        )
                        CoolerConnectionHelper.handleConnection(this@CoolerConnection, true)
                    }
                }
                else -> {}
            }
        }

        override fun onCharacteristicReadDone(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            handleCharacteristicRead(gatt, characteristic)
        }

        override fun onCharacteristicWriteDone(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            handleCharacteristicWrite(gatt, characteristic)
        }

        /**
         * A descriptor read error reports code 18 and a write error code 19. A null descriptor
         * reports nothing; all three end the connection through handleConnection(true).
         */
        override fun onDescriptorError(
            device: BluetoothDevice?,
            errorCode: DescriptorError,
            descriptor: BluetoothGattDescriptor?
        ) {
            when (errorCode) {
                DescriptorError.ERROR_READ_DESCRIPTOR -> {
                    val errorMessage: String =
                        (contextRef.get()?.getString(ResourceIds.descriptorReadError) ?: "") +
                            lastStatusByte.toInt()
                    CoolerConnectionHelper.reportException(
                        this@CoolerConnection,
                        ScsException(18, errorMessage)
                    )
                    CoolerConnectionHelper.handleConnection(this@CoolerConnection, true)
                }
                DescriptorError.ERROR_WRITE_DESCRIPTOR -> {
                    val errorMessage: String =
                        (contextRef.get()?.getString(ResourceIds.descriptorWriteError) ?: "") +
                            lastStatusByte.toInt()
                    CoolerConnectionHelper.reportException(
                        this@CoolerConnection,
                        ScsException(19, errorMessage)
                    )
                    CoolerConnectionHelper.handleConnection(this@CoolerConnection, true)
                }
                DescriptorError.ERROR_DESCRIPTOR_NULL -> {
                    CoolerConnectionHelper.handleConnection(this@CoolerConnection, true)
                }
                else -> {}
            }
        }

        override fun onDescriptorWriteDone(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor
        ) {
            handleDescriptorWrite(gatt, descriptor)
        }

        /**
         * On every disconnect the cache is cleared and a disconnect event is posted. Only when no
         * reconnect follows does it finish a partial download or drop the request.
         */
        override fun onDisconnected(reconnect: Boolean, error: Boolean) {
            Logger2.log(
                "BLE_DISCONNECT: onDeviceDisconnected.  Reconnect: %s.  Error: %s",
                reconnect,
                error
            )
            synchronized(lock2) {
                deviceInfoCharacteristic = null
                statusCharacteristic = null
                commandCharacteristic = null
                dataCharacteristic = null
                eventCharacteristic = null
                temperatureCharacteristic = null
                configCharacteristic = null
                beaconCharacteristic = null
                alarmCharacteristic = null
                logCharacteristic = null
                settingsCharacteristic = null
                deviceInfoService = null
                bleService = null
                dataService = null
                extraJson = null
            }
            // Captured before currentlyReading may be cleared below, so the disconnect event still
            // reports a download that was cut off.
            val wasReading: Boolean = currentlyReading
            if (!reconnect) {
                Logger2.log(
                    "%s checkForIncompleteStatsDownload: CurrentlyReading: %s",
                    bleDeviceName,
                    currentlyReading
                )
                if (currentlyReading) {
                    currentlyReading = false
                    // A download cut off without reconnect keeps activeRequest and decodes what
                    // arrived, with startDecoder(false).
                    this@CoolerConnection.startDecoder(false)
                } else {
                    // Without a download, the request is dropped. A track callback is told
                    // BLUETOOTH_CONNECTION_FAILED only when the disconnect came with an error.
                    activeRequest = null
                    if (error) {
                        mainHandler.post { notifyConnectFailed() }
                    }
                }
            }
            notifyDisconnected(wasReading || isCoolerBusy())
        }

        /**
         * Notifications drive the step machine only while a request is active, unlike reads and
         * descriptor writes, which are dispatched even when activeRequest is null.
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            Logger2.log(
                "BluetoothGattCallback.onCharacteristicChanged Characteristic: %s %s",
                characteristic.uuid.toString(),
                ThreadInfo.instance.describe()
            )
            if (activeRequest != null) {
                when (connState) {
                    ReadState.ResetState.Instance, ReadState.Start.Instance -> {}
                    ReadState.End.Instance -> {
                        CoolerAuthorisationHandler.handleAuthorisationState(this@CoolerConnection)
                    }
                    ReadState.Middle.Instance -> {
                        // Dispatches the notification to the step of the active request's state machine.
                        when (activeRequest?.stateMachine) {
                            // Steps 0 and 9 also reset sequenceCounter to zero before advancing. Every
                            // running step except 2, 6 and 7 cancels pending callbacks first, and
                            // step 2 is ignored in all four dispatchers.
                            0 -> {
                                sequenceCounter.set(0)
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                TrackStateHandler.processState(this@CoolerConnection, characteristic)
                            }
                            1 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                handleReadDataItemsState(this@CoolerConnection)
                            }
                            2 -> {}
                            3 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                // Notifications and write completions pass true to steps 3, 8 and
                                // 10, while reads, descriptor writes and errors pass false.
                                writeParameter(this@CoolerConnection, true)
                            }
                            5 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                writeStoreHours(this@CoolerConnection)
                            }
                            4 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                CoolerConnectionHelper.beginExecuteCommand(this@CoolerConnection)
                            }
                            6 -> {
                                readBeaconConfiguration(this@CoolerConnection)
                            }
                            7 -> {
                                handleWriteBeaconState(this@CoolerConnection)
                            }
                            8 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                writeCoolerIdentifiers(this@CoolerConnection, true)
                            }
                            9 -> {
                                sequenceCounter.set(0)
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                readCoolerIdentifiers(this@CoolerConnection)
                            }
                            10 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                handleIdentifiersState(
                                    this@CoolerConnection,
                                    true
                                )
                            }
                            11 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                // Steps 11 and 12 call the complete handlers from notifications,
                                // write completions and errors, but the read and write starters
                                // from reads and descriptor writes.
                                completeBatchTimestampRead(this@CoolerConnection, true)
                            }
                            12 -> {
                                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                                completeBatchTimestampWrite(this@CoolerConnection, true)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }

        /**
         * The base class handles the state change first. In the Android constants, status 0 is
         * GATT_SUCCESS and newState 2 is STATE_CONNECTED, so only a successful connect with the
         * adapter on reports telemetry and posts the connected event.
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            Logger2.log(
                "Connection State change. Status: %s new state: %s on thread: %s",
                status, newState, ThreadInfo.instance.describe()
            )
            if (bluetoothAdapter?.isEnabled == true && status == 0 && newState == 2) {
                telemetry.onIntValue(stateRef)
                // Pending callbacks are cancelled before the connected event is posted.
                CoolerConnectionHelper.cancelPendingCallbacks(this@CoolerConnection)
                mainHandler.post { notifyConnected() }
            }
        }

        /**
         * Runs once BleManager has drained its request queue, which at connect holds the
         * notification enables. The connect time is recorded and the step machine is released by
         * moving to End before dispatching.
         */
        override fun onQueueEmpty() {
            super.onQueueEmpty()
            lastConnectTime = System.currentTimeMillis() - timeOffsetBetweenSystemTimeAndProvidedTime
            connState = ReadState.End.Instance
            CoolerRequestHandler.dispatchRequestState(this@CoolerConnection)
        }

        /**
         * Connection-state and adapter-off errors report code 30 and return. Discovery errors
         * (code 3) and a null GATT (code 2) report and then fall through with any other code to
         * the step dispatch below.
         */
        override fun onBleError(device: BluetoothDevice?, errorCode: ConnectionError, status: Int) {
            Logger2.log(
                "BLE_DISCONNECT: CoolerImpl.onError  %s ErrorCode: %s Status: %s",
                bleDeviceName,
                errorCode,
                status
            )
            when (errorCode) {
                ConnectionError.ERROR_CONNECTION_STATE_CHANGE -> {
                    // The disconnect is handled before code 30 is reported, and the status number
                    // is appended to the message text.
                    CoolerConnectionHelper.onDeviceDisconnected(this@CoolerConnection)
                    val errorMessage: String =
                        contextRef.get()?.getString(ResourceIds.connectionError) ?: ""
                    CoolerConnectionHelper.reportException(
                        this@CoolerConnection,
                        ScsException(30, String.format("%s. Status %s", errorMessage, status))
                    )
                    return
                }
                ConnectionError.ERROR_DISCOVERY_SERVICE -> {
                    val errorMessage: String =
                        contextRef.get()?.getString(ResourceIds.serviceDiscoveryError) ?: ""
                    CoolerConnectionHelper.reportException(
                        this@CoolerConnection,
                        ScsException(3, errorMessage)
                    )
                }
                ConnectionError.ERROR_GATT_NULL -> {
                    val errorMessage: String =
                        contextRef.get()?.getString(ResourceIds.gattNull) ?: ""
                    CoolerConnectionHelper.reportException(
                        this@CoolerConnection,
                        ScsException(2, errorMessage)
                    )
                }
                ConnectionError.ERROR_BLE_ADAPTER_OFF -> {
                    // Here the connection is ended first and the error reported afterwards.
                    CoolerConnectionHelper.handleConnection(this@CoolerConnection, true)
                    val errorMessage: String =
                        contextRef.get()?.getString(ResourceIds.connectionError) ?: ""
                    CoolerConnectionHelper.reportException(
                        this@CoolerConnection,
                        ScsException(30, errorMessage)
                    )
                    return
                }
                else -> {}
            }
            // The step handlers see a nonzero status as connectionOk false, so they can tell a
            // failed operation from a successful one.
            connectionOk = status == 0
            when (connState) {
                ReadState.ResetState.Instance, ReadState.Start.Instance -> {}
                ReadState.End.Instance -> {
                    CoolerAuthorisationHandler.handleAuthorisationState(this@CoolerConnection)
                }
                ReadState.Middle.Instance -> {
                    when (activeRequest?.stateMachine) {
                        0 -> TrackStateHandler.processState(this@CoolerConnection, null)
                        1 -> handleReadDataItemsState(this@CoolerConnection)
                        2 -> {}
                        3 -> writeParameter(this@CoolerConnection, false)
                        5 -> writeStoreHours(this@CoolerConnection)
                        4 -> CoolerConnectionHelper.beginExecuteCommand(this@CoolerConnection)
                        6 -> readBeaconConfiguration(this@CoolerConnection)
                        7 -> handleWriteBeaconState(this@CoolerConnection)
                        8 -> writeCoolerIdentifiers(this@CoolerConnection, false)
                        9 -> readCoolerIdentifiers(this@CoolerConnection)
                        10 -> handleIdentifiersState(
                            this@CoolerConnection,
                            false
                        )
                        11 -> completeBatchTimestampRead(this@CoolerConnection, false)
                        12 -> completeBatchTimestampWrite(this@CoolerConnection, false)
                        else -> {}
                    }
                }
                else -> {}
            }
        }

        /**
         * Any successful read marks the link as working and advances the current step. The step
         * handlers read the value from the cached characteristics.
         */
        fun handleCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            connectionOk = true
            when (connState) {
                ReadState.ResetState.Instance, ReadState.Start.Instance -> {}
                ReadState.End.Instance -> {
                    CoolerAuthorisationHandler.handleAuthorisationState(this@CoolerConnection)
                }
                ReadState.Middle.Instance -> {
                    when (activeRequest?.stateMachine) {
                        0 -> TrackStateHandler.processState(this@CoolerConnection, characteristic)
                        1 -> handleReadDataItemsState(this@CoolerConnection)
                        2 -> {}
                        3 -> writeParameter(this@CoolerConnection, false)
                        5 -> writeStoreHours(this@CoolerConnection)
                        4 -> CoolerConnectionHelper.beginExecuteCommand(this@CoolerConnection)
                        6 -> readBeaconConfiguration(this@CoolerConnection)
                        7 -> handleWriteBeaconState(this@CoolerConnection)
                        8 -> writeCoolerIdentifiers(this@CoolerConnection, false)
                        9 -> readCoolerIdentifiers(this@CoolerConnection)
                        10 -> handleIdentifiersState(
                            this@CoolerConnection,
                            false
                        )
                        // Reads start the batch timestamp steps, while notifications and write
                        // completions finish them.
                        11 -> readBatchTimestamp(this@CoolerConnection)
                        12 -> writeBatchTimestamp(this@CoolerConnection)
                        else -> {}
                    }
                }
                else -> {}
            }
        }

        /**
         * Only write completions that arrive while a request is active and gattReady is true drive
         * the step machine; others are dropped.
         */
        fun handleCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            if (activeRequest != null && gattReady) {
                connectionOk = true
                when (connState) {
                    ReadState.ResetState.Instance, ReadState.Start.Instance -> {}
                    ReadState.End.Instance -> {
                        CoolerAuthorisationHandler.handleAuthorisationState(this@CoolerConnection)
                    }
                    ReadState.Middle.Instance -> {
                        when (activeRequest?.stateMachine) {
                            0 -> TrackStateHandler.processState(this@CoolerConnection, characteristic)
                            1 -> handleReadDataItemsState(this@CoolerConnection)
                            2 -> {}
                            3 -> writeParameter(this@CoolerConnection, true)
                            5 -> writeStoreHours(this@CoolerConnection)
                            // The command step only logs its write completion and advances on
                            // notifications, reads and descriptor writes instead.
                            4 -> Logger2.trace("onCharacteristicWrite, COMMAND")
                            6 -> readBeaconConfiguration(this@CoolerConnection)
                            7 -> handleWriteBeaconState(this@CoolerConnection)
                            8 -> writeCoolerIdentifiers(this@CoolerConnection, true)
                            9 -> readCoolerIdentifiers(this@CoolerConnection)
                            10 -> handleIdentifiersState(
                                this@CoolerConnection,
                                true
                            )
                            11 -> completeBatchTimestampRead(this@CoolerConnection, true)
                            12 -> completeBatchTimestampWrite(this@CoolerConnection, true)
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }

        fun handleDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor
        ) {
            // ResetState falls to the else branch, so it is ignored as in the other dispatchers.
            // No active-request check is made here.
            when (connState) {
                ReadState.Start.Instance -> {}
                ReadState.End.Instance -> {
                    CoolerAuthorisationHandler.handleAuthorisationState(this@CoolerConnection)
                }
                ReadState.Middle.Instance -> {
                    when (activeRequest?.stateMachine) {
                        0 -> TrackStateHandler.processState(this@CoolerConnection, null)
                        1 -> handleReadDataItemsState(this@CoolerConnection)
                        2 -> {}
                        3 -> writeParameter(this@CoolerConnection, false)
                        5 -> writeStoreHours(this@CoolerConnection)
                        4 -> CoolerConnectionHelper.beginExecuteCommand(this@CoolerConnection)
                        6 -> readBeaconConfiguration(this@CoolerConnection)
                        7 -> handleWriteBeaconState(this@CoolerConnection)
                        8 -> writeCoolerIdentifiers(this@CoolerConnection, false)
                        9 -> readCoolerIdentifiers(this@CoolerConnection)
                        10 -> handleIdentifiersState(
                            this@CoolerConnection,
                            false
                        )
                        11 -> readBatchTimestamp(this@CoolerConnection)
                        12 -> writeBatchTimestamp(this@CoolerConnection)
                        else -> {}
                    }
                }
                else -> {}
            }
        }

        /**
         * Runs on the main thread. The event text is the connected string, a space and the device
         * name, and it is marked busy while a download or busy track state is in progress.
         */
        private fun notifyConnected() {
            val callback = coolerCallback
            if (callback != null) {
                val connectedText: String =
                    contextRef.get()?.getString(ResourceIds.connected) ?: ""
                callback.onCoolerEvent(
                    CoolerCommunicationEventImpl(
                        bleDeviceName,
                        macAddress(),
                        bottlerAssetName(),
                        SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER,
                        connectedText + " " + bleDeviceName,
                        false,
                        0,
                        isConnected2,
                        System.currentTimeMillis() - timeOffsetBetweenSystemTimeAndProvidedTime,
                        if (hasProduct()) product else null,
                        getDeviceState(),
                        currentlyReading || isCoolerBusy()
                    )
                )
            }
        }

        /**
         * Only callbacks that implement SCSTrackCoolerCallback learn that the connection failed;
         * other callbacks receive nothing here.
         */
        private fun notifyConnectFailed() {
            if (coolerCallback != null && coolerCallback is SCSTrackCoolerCallback) {
                (coolerCallback as SCSTrackCoolerCallback).onSCSRequestComplete(SCSRequestStatus.BLUETOOTH_CONNECTION_FAILED)
            }
        }
    }

    /**
     * Everything from here to rssi comes from the concrete subclass. This class itself uses
     * bleDeviceName, selectedBluetoothDevice, telemetry, modelName and setFirmwareLabel.
     */
    abstract val isPendingTransfer: Boolean

    abstract val bleCallbacks: AssetVerifier

    abstract val commandSet: AppExecutors

    abstract val bleDeviceName: String

    abstract val selectedBluetoothDevice: BluetoothDevice

    abstract fun setMacAddress(str: String)

    abstract val telemetry: Callback

    abstract fun setFirmwareLabel(str: String)

    abstract val settings: ItemDataSource

    abstract val isTrackingEnabled: Boolean

    /** Supports monitor products (the SDK's cache flag). */
    abstract val isCollecting: Boolean

    /** Monitor fast mode is allowed. */
    abstract val isSyncing: Boolean

    /** Registers are filtered by hardware id. */
    abstract val isBonded: Boolean

    /** The cooler's bottler accepts coolers without an asset number. */
    abstract val isPaired: Boolean

    /** Debug mode: disabled registers are read too. */
    abstract val isBusy: Boolean

    /** The secure channel is on, so login attempt 3 (key exchange) is allowed. */
    abstract val supportsKeyAuthorisation: Boolean

    /** Identifiers to write to the cooler, when it needs an update. */
    abstract val securityState: CoolerIdentifierUpdate?

    abstract val displayName: String

    abstract val bottlerLabel: String

    /** The name the cooler is to be given. */
    abstract val modelName: String

    abstract fun rssi(): Int

    val deviceLabel: String get() = bleDeviceName
    /**
     * Mirrors BleManager's connected flag; every link check in this class goes through it.
     */
    val isConnected2: Boolean get() = connected
    val isConnectionOk: Boolean get() = connectionOk
    val timeOffset: Long get() = timeOffsetBetweenSystemTimeAndProvidedTime
    var lastEventsTimestamp: Long
        get() = lastEventsAndStatsTimestamp
        set(value) { lastEventsAndStatsTimestamp = value }
    var coolerCapabilities: SCSCoolerCapabilities?
        get() = capabilities
        set(value) { capabilities = value }
    /**
     * The getter returns modelName while the setter calls setFirmwareLabel. JvmName renames the
     * setter because its default JVM name would clash with the abstract setFirmwareLabel(String).
     */
    var firmwareLabel: String
        get() = modelName
        @JvmName("updateFirmwareLabel")
        set(value) = setFirmwareLabel(value)
    /**
     * Stored in the temperature field, so writing one changes the other.
     */
    var timeScale: Double
        get() = temperature
        set(value) { temperature = value }

    /** Key algorithm of login attempt 2. */
    val coolerId: String = "RC4"

    /** Commands the bottler allows on this cooler, filled with the capabilities. */
    val writeQueue: MutableList<SCSCoolerCommand> = Collections.synchronizedList(ArrayList<SCSCoolerCommand>())
    /**
     * Returns the live synchronized list, not a copy, so changes made through it reach writeQueue.
     */
    fun getApiFilterData(): List<SCSCoolerCommand> = writeQueue

    @Volatile
    var connectionMode: BleSessionState = BleSessionState.Writing.INSTANCE
    var attemptCount: Int = 0
    var mustReconnect: Boolean = false
    @Volatile
    var isReconnectFlag: Boolean = false
    @Volatile
    var isStopped: Boolean = false
    @Volatile
    var isReadInProgress: Boolean = false
    @Volatile
    var isWriteDone: Boolean = false
    var lastErrorCode: Byte = 0
    var productName: String? = null
    var productSerial: String? = null
    var doorSensorConfig: Int = 0
    var motionSensorConfig: Int = 0
    var lifetimeCount1: Long = 0L
    var lifetimeCount2: Long = 0L
    var lifetimeCount3: Int = 0
    var lifetimeCount4: Long = 0L
    var lifetimeCount5: Long = 0L
    var lifetimeCount6: Int = 0
    var lifetimeCount7: Int = 0
    var lifetimeCount8: Long = 0L
    var pendingBatch: Int = 0
    var pendingLength: Int = 0
    var tempStatus: Int = 0
    var baudRate: Int = 0
    var pendingBaudRate: Int = 0
    var attemptsLeft: Int = 0
    var lastPollTime: Long = 0L
    var connectStartTime: Long = 0L
    var autoReconnect: Boolean = true
    var pendingDisconnect: Boolean = false

    /** The blocks of the event log, and those set aside as unreadable. */
    val staleEvents: MutableList<PollBuffer> = Collections.synchronizedList(ArrayList<PollBuffer>())
    val pendingCommands: MutableList<PollBuffer> = Collections.synchronizedList(ArrayList<PollBuffer>())
    val pendingUploads: MutableList<SCSEventBlock> = Collections.synchronizedList(ArrayList<SCSEventBlock>())

    /** The block being read, its size and the index the download began at. */
    @Volatile
    var statsDownloader: PollBuffer? = null
    var pendingSize: Int = 0
    /**
     * pendingSizeValue mirrors pendingSize, and pendingSizeValueDummy and mtuSize both return
     * currentBlockIndex.
     */
    val pendingSizeValue: Int get() = pendingSize
    var currentBlockIndex: Int = 0
    val pendingSizeValueDummy: Int get() = currentBlockIndex
    val mtuSize: Int get() = currentBlockIndex
    var isRequestInFlight: Boolean = false
    var isDataReady: Boolean = false
    var isHeaderExpected: Boolean = false
    var blockReadComplete: Boolean = false
    /**
     * The event characteristic's last value, or a new three-byte array of zeros when the
     * characteristic or its value is null.
     */
    val lastCommandResponse: ByteArray get() = eventCharacteristic?.value ?: ByteArray(3)

    /** Closes the old link first, unless told to keep it, so the next connect starts clean. */
    fun reconnectIfNeeded(keepLink: Boolean) {
        if (!keepLink) {
            close2()
        }
    }

    /** Bluetooth was switched off: the link is gone, so the request ends with an error. */
    fun onBluetoothOff() {
        val errorMessage: String = contextRef.get()?.getString(ResourceIds.connectionError) ?: ""
        // Reports code 30, the same code onBleError uses for connection-state and adapter-off
        // errors, before ending the connection.
        CoolerConnectionHelper.reportException(this, ScsException(30, errorMessage))
        CoolerConnectionHelper.handleConnection(this, true)
    }

    /** The OEM serial goes to the characteristic the track request reads it from. */
    fun writeOemSerial(value: ByteArray) {
        // The value is set on the characteristic before the write is queued, the same order
        // sendCommand follows.
        configCharacteristic?.setValue(value)
        CoolerConnectionHelper.writeCharacteristic(this, configCharacteristic, false, true, 0)
    }

    /** The bottler asset number goes to the characteristic the track request reads it from. */
    fun writeBottlerAssetNumber(value: ByteArray) {
        // Same pattern as writeOemSerial, on the beacon characteristic.
        beaconCharacteristic?.setValue(value)
        CoolerConnectionHelper.writeCharacteristic(this, beaconCharacteristic, false, true, 0)
    }

    /** Renames the controller, with the command the default-name fix uses. */
    fun writeBluetoothName(value: ByteArray) {
        // Sent as 0x93 followed by the name bytes, and dropped silently when the link is down.
        sendCommand(0x93, value)
    }

    /** Asks the controller to bring its identifier database in line with the new name. */
    fun requestDatabaseSync() {
        // Sent as the single byte 0x94.
        sendCommand(0x94, null)
    }
}
