/*
 * Coordinates Bluetooth coolers for the SDK. It keeps the latest scan per name, creates and caches
 * SCSCooler handles on first use, queues coolers that need work, and lets only a limited number
 * connect at once. Scans arrive through processScannedDevice, which records them and queues one
 * kind of work: model info, store hours, register writes or tracking. connectToNewDevice then
 * takes the queue head under connectionMutex, marks it in connectionInProgress and hands it to the
 * status listener; updateConnectionCount later clears that mark and recounts connections from the
 * repository. Each cooler operation takes its authorisation from the cooler's key ring at the
 * index in coolerAuthKeyAttempts, registers a callback on the handle and submits a request, and
 * replies are handled by coroutines launched in trackScope. Queue-state reactions run only once
 * setStatusListener has installed the listener that connectionInProgress's observer calls.
 */
package com.dravalix.scs.scstracksdk

import android.bluetooth.BluetoothDevice
import android.content.Context
import app.comms.ScsException
import app.scs.convert.CoolerScanMappers
import com.dravalix.scs.scscommunicationsdk.BleInterface
import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration
import com.dravalix.scs.scscommunicationsdk.SCSCommandRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSCommunication
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilities
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerDataItemsCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifier
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdsRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo
import com.dravalix.scs.scscommunicationsdk.SCSCoolerStoreHoursCallback
import com.dravalix.scs.scscommunicationsdk.SCSDataItemResponse
import com.dravalix.scs.scscommunicationsdk.SCSParameterResponse
import com.dravalix.scs.scscommunicationsdk.SCSReadBatchTimestampCallback
import com.dravalix.scs.scscommunicationsdk.SCSReadBatchTimestampRequest
import com.dravalix.scs.scscommunicationsdk.SCSReadCoolerIdentifiersCallback
import com.dravalix.scs.scscommunicationsdk.SCSReadDataItemsRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSReadStoreHoursRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSRequest
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSScannedBluetoothDevice
import com.dravalix.scs.scscommunicationsdk.SCSStoreHours
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import com.dravalix.scs.scscommunicationsdk.SCSTrackRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSWriteBatchTimestampCallback
import com.dravalix.scs.scscommunicationsdk.SCSWriteBatchTimestampRequest
import com.dravalix.scs.scscommunicationsdk.SCSWriteCoolerIdRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSWriteParameterRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSWriteStoreHoursRequestBuilder
import com.dravalix.scs.scscommunicationsdk.getNameSafely
import logging.AppLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.properties.Delegates
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

// CoolerDataItem and StoreHoursImpl are Java classes; these build them from the named arguments used
// below.
private fun coolerDataItem(
    dataItemId: String, displayName: String, rawValue: Int, formattedValue: String, displayValue: String, scale: Double,
    precision: Double, minValue: Number, maxValue: Number, units: String, namedValues: Map<Int, String>,
) = CoolerDataItem(
    dataItemId, displayName, rawValue, formattedValue, displayValue, scale, precision, minValue.toDouble(), maxValue.toDouble(), units, namedValues
)

/**
 * Arguments are passed by position, in the order the named parameters are declared. Nearly all of
 * them are Int, so if the two orders differ, values land in the wrong fields with no compile
 * error.
 */
private fun storeHoursImpl(
    dayOfWeek: Int, dayOfWeekName: String, openTimeHour: Int, openTimeMinute: Int, closeTimeHour: Int, closeTimeMinute: Int,
    isOpenCloseHourDifferent: Boolean, openHourMinimum: Int, openHourMaximum: Int, openMinuteMinimum: Int, openMinuteMaximum: Int,
    closeHourMinimum: Int, closeHourMaximum: Int, closeMinuteMinimum: Int, closeMinuteMaximum: Int,
) = StoreHoursImpl(
    dayOfWeek, dayOfWeekName, openTimeHour, openTimeMinute, closeTimeHour, closeTimeMinute, isOpenCloseHourDifferent,
    openHourMinimum, openHourMaximum, openMinuteMinimum, openMinuteMaximum, closeHourMinimum, closeHourMaximum,
    closeMinuteMinimum, closeMinuteMaximum
)

/** Info (state 2) or details (state 1) were read from the cooler. */
private val CoolerEntity.isInfoRetrieved: Boolean
    get() = lastCompletedState != 0

/** 0 while the cooler's model is not known. */
private val CoolerEntity.modelCode: Int
    get() = if (modelId.isNullOrEmpty()) 0 else 1

/** A day whose opening and closing times differ is a day the store opens. */
private val CoolerStoreHoursDayMutable.isOpenCloseHourDifferent: Boolean
    get() = openTimeHour != closeTimeHour || openTimeMinute != closeTimeMinute

/**
 * Holds all per-session cooler state. The helper functions that handle callbacks and sessions,
 * such as SessionStartCoroutine, are passed this instance. Work triggered by SDK callbacks is
 * launched in trackSDKCoroutineScope, so cancelling that scope also stops pending callback
 * handling and the connection watchdog.
 */
class CoolerTrackManager(private val scsCommunication: SCSCommunication,
                         private val appType: Scst_TrackAppTypes,
                         internal val coolersRepository: ScsDao,
                         private val coolerRegisterRepository: CoolerRegisterStore,
                         private val syncedTimeClock: ScanTimer,
                         private val trackSDKCoroutineScope: CoroutineScope
) : CoolerController {
    /**
     * Holds the last scan per broadcast name. getCooler can create an SCSCooler only for a name
     * present here, and readParameters refuses a cooler whose name is missing even when a handle
     * is still cached. addScannedDevice keeps each Bluetooth address under at most one name and
     * each name on one address.
     */
    private val scannedBluetoothDevices: ConcurrentHashMap<String, SCSScannedBluetoothDevice> = ConcurrentHashMap()
    /**
     * SCSCooler handles that getCooler creates on first use and reuses afterwards, so callbacks
     * registered on a handle stay with it. An entry is dropped whenever addScannedDevice sees its
     * name or address paired differently, which forces a fresh handle on the next lookup.
     */
    internal val coolerMap: ConcurrentHashMap<String, SCSCooler> = ConcurrentHashMap()
    /**
     * Set by setMinConnectionLimit. When it is 4 or more and activeConnections is 0,
     * connectToNewDevice asks the listener to refresh coolers and takes nothing from the queue.
     */
    private var queueThreshold: Int = 0
    /**
     * Pending work, consumed from the head by connectToNewDevice. addToQueue skips an item that
     * compares equal to one already queued; what counts as equal is decided by
     * CoolerProcessingQueueItem.
     */
    private val coolerQueue: ConcurrentLinkedQueue<CoolerProcessingQueueItem> = ConcurrentLinkedQueue()

    // Every change is reported to the queue state listener.
    private var connectionInProgress: String? by Delegates.observable<String?>(null) { _, _, newValue ->
        queueStateListener?.invoke(newValue)
    }
    /**
     * The watchdog job, stored through setConnectionResetJob. The queue-state listener cancels it
     * as soon as connectionInProgress returns to null. If it kept running, its delayed check would
     * clear the mark of whichever cooler was in progress by then.
     */
    private var connectionResetJob: Job? = null

    @Volatile
    private var activeConnections: Int = 0

    /**
     * Serialises connectToNewDevice with the recount in updateConnectionCount. A kotlinx Mutex is
     * not reentrant, so connectToNewDevice must never be called while this lock is held.
     */
    private val connectionMutex: Mutex = Mutex()

    /**
     * Upper bound on activeConnections for starting a new connection. The default of 1 means one
     * cooler at a time until setMaxConnectionCount changes it.
     */
    @Volatile
    private var maxConnectionCount: Int = 1

    /**
     * Exposes the injected scope to the helper functions that are given this manager. The
     * callbacks below launch their follow-up work here rather than running it on the SDK's calling
     * thread.
     */
    val trackScope: CoroutineScope
        get() = trackSDKCoroutineScope


    /**
     * Optional. Every use goes through a safe call, so with no listener the reports are dropped,
     * and processScannedDevice stops before queueing anything.
     */
    internal var statusListener: CoolerEventHandler? = null
    /**
     * Installed by setStatusListener and removed by clearAll. connectionInProgress's observer
     * forwards every new value to it.
     */
    private var queueStateListener: ((String?) -> Unit)? = null
    /**
     * Per cooler, the index into its key ring from getCoolerAuthKeys; a missing entry means index
     * 0. Each authorised request indexes the ring with it directly, so a stored index at or beyond
     * the ring's size throws IndexOutOfBoundsException. Nothing in this class writes it; helpers
     * reach it through authKeyAttempts.
     */
    private val coolerAuthKeyAttempts = ConcurrentHashMap<String, Int>()

    @Volatile
    private var bottlerIdKeys: Map<Int, List<BottlerConfig>> = emptyMap()
    /**
     * The waits currently suspended in executeRequestWithTimeout. A concurrent set lets callback
     * threads and clearAll touch it at the same time; clearAll cancels each wait.
     */
    private val activeContinuations: MutableSet<CancellableContinuation<*>> =
        java.util.Collections.newSetFromMap(ConcurrentHashMap<CancellableContinuation<*>, Boolean>())

    /**
     * Starts a watchdog in the injected scope. After timeoutMs it sets connectionInProgress back
     * to null if it is still set, which unblocks connectToNewDevice. The Job is returned, not
     * stored; setConnectionResetJob keeps it so the queue-state listener can cancel it.
     */
    private suspend fun launchConnectionReset(timeoutMs: Long): Job =
        trackSDKCoroutineScope.launch {
            AppLog.sink.info("CONNECTION_IN_PROGRESS Starting connectionInProgressResetJob.  _connectionInProgress set to $connectionInProgress" +
                    " On Thread: %s",
                ThreadUtils.instance.describeThread()
            )
            // delay is cancellable, so a job cancelled before the timeout ends here without
            // touching connectionInProgress.
            delay(timeoutMs)
            if (connectionInProgress != null) {
                AppLog.sink.info("CONNECTION_IN_PROGRESS Waited $timeoutMs ms, but _connectionInProgress not cleared.  Forcing to null." +
                        "  On Thread: %s",
                    ThreadUtils.instance.describeThread()
                )
                // This assignment fires the observer, which runs the listener's null branch: it
                // cancels connectionResetJob if still active, reports that no controller is
                // connecting and launches ConnectionMonitor.
                connectionInProgress = null
            }
        }

    @Synchronized
    private fun addToQueue(coolerName: String, type: SyncRequestType): Boolean {
        // The item is stamped with syncedTimeClock, not with the device clock used for request
        // timestamps.
        val item = CoolerProcessingQueueItem(
            coolerName,
            type,
            syncedTimeClock.currentTimeMillis()
        )
        // ConcurrentLinkedQueue.contains is a linear scan using the item's equals.
        if (coolerQueue.contains(item)) {
            AppLog.sink.info("Not added to queue as duplicate: %s.  Thread: %s",
                item.toString(),
                ThreadUtils.instance.describeThread()
            )
            return false
        } else {
            coolerQueue.add(item)
        }
        return true
    }

    /**
     * The key index comes from the cooler name via CloudSessionHolder.parseKeyIndex. When that
     * gives null, or bottlerIdKeys has no ring for the index, the ring parsed from the inline JSON
     * literal is used instead, and it is parsed again on each such call. For example, an index of
     * 3 with a ring stored under 3 returns that ring, while an index of 3 with no such ring falls
     * back.
     */
    private fun getCoolerAuthKeys(coolerName: String): List<BottlerConfig> {
        val code = CloudSessionHolder.parseKeyIndex(coolerName)
        val keys = bottlerIdKeys
        return code?.let { index -> keys[index] }
            ?: (
                "{\"0\": {\"l1\": \"abcdefghijklmnopqrstuvwxyz123456\",\"isLatest\": true}}"
            ).parseConfigJson()
    }

    /** Builds a reader of single data items of [coolerName]. */
    private fun createReadDataItemFn(coolerName: String): suspend (String) -> SCSDataItemResponse? =
        { code -> readDataItem(coolerName, code) }

    /** Builds a reusable parameter writer pinned to [coolerName]. */
    private fun createWriteParameterFn(coolerName: String): suspend (String, String) -> Boolean =
        { param, value -> writeParameterValue(coolerName, param, value) }

    /**
     * Calendar.timeInMillis is epoch milliseconds whatever the zone, so the UTC zone does not
     * change the value. It comes from the device clock, not from syncedTimeClock.
     */
    private fun currentTimeMillisUtc(): Long =
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis

    /**
     * A new formatter is made per call, since SimpleDateFormat instances are not safe to share
     * between threads. The pattern is a 12-hour clock with an AM/PM marker in the default zone and
     * locale; for example, 13:05:09 prints as 01:05:09 PM.
     */
    private fun timeFormatter(): SimpleDateFormat = SimpleDateFormat("hh:mm:ss aa", Locale.getDefault())

    /**
     * Takes the ring entry at the cooler's attempt index. bottlerKey becomes the access key, and
     * retryCount as decimal text becomes the recovery key, so a retryCount of 12 gives the chars
     * '1' and '2'. Several methods below repeat this derivation inline, so the copies stay
     * consistent only if they are changed together.
     */
    internal fun getAuthorisation(coolerName: String): SCSAuthorisation {
        val attemptIndex = coolerAuthKeyAttempts[coolerName] ?: 0
        val authAttempts = getCoolerAuthKeys(coolerName)
        val accessKey = authAttempts[attemptIndex].bottlerKey
        val recoveryKey = authAttempts[attemptIndex].retryCount.toString().toCharArray()
        return SCSAuthorisation(accessKey, recoveryKey)
    }

    /**
     * Accepts whatever Float.parseFloat accepts: "12", "-1.5" and "1e3", but also "NaN",
     * "Infinity", "1.5f" and text with surrounding spaces. "" and "12a" are rejected.
     */
    private fun isNumeric(str: String): Boolean {
        try {
            str.toFloat()
            return true
        } catch (_: NumberFormatException) {
            return false
        }
    }

    /**
     * Builds one StoreHoursImpl per entry of storeHours.hours, in the same order. Times and limits
     * are copied unchanged and dayOfWeekName is left blank; an empty hours list gives an empty
     * list.
     */
    private fun convertStoreHours(storeHours: StoreHoursResult): List<StoreHoursImpl> {
        val list = mutableListOf<StoreHoursImpl>()
        for (dayOfWeek in storeHours.hours){
            list.add(
                storeHoursImpl(
                    dayOfWeek = dayOfWeek.dayIndex,
                    dayOfWeekName = "",
                    openTimeHour = dayOfWeek.openTimeHour,
                    openTimeMinute = dayOfWeek.openTimeMinute,
                    closeTimeHour = dayOfWeek.closeTimeHour,
                    closeTimeMinute = dayOfWeek.closeTimeMinute,
                    isOpenCloseHourDifferent = dayOfWeek.isOpenCloseHourDifferent,
                    openHourMinimum = dayOfWeek.openHourMinimum,
                    openHourMaximum = dayOfWeek.openHourMaximum,
                    openMinuteMinimum = dayOfWeek.openMinuteMinimum,
                    openMinuteMaximum = dayOfWeek.openMinuteMaximum,
                    closeHourMinimum = dayOfWeek.closeHourMinimum,
                    closeHourMaximum = dayOfWeek.closeHourMaximum,
                    closeMinuteMinimum = dayOfWeek.closeMinuteMinimum,
                    closeMinuteMaximum = dayOfWeek.closeMinuteMaximum,
                )
            )
        }
        return list
    }

    /**
     * formattedValue is the raw integer as text, unscaled, while displayValue is taken from the
     * SDK. Only SCSParameterResponse supplies limits; any other data item gets 0.0 for both
     * minimum and maximum. These fields alone therefore do not tell a non-parameter item from a
     * parameter whose range is 0 to 0.
     */
    internal fun toDataItem(dataItemResponse: SCSDataItemResponse): CoolerDataItem {
        if (dataItemResponse is SCSParameterResponse) {
            return coolerDataItem(
                dataItemId = dataItemResponse.dataItemId,
                displayName = dataItemResponse.dataItemDisplayName,
                rawValue = dataItemResponse.rawValue,
                formattedValue = dataItemResponse.rawValue.toString(),
                displayValue = dataItemResponse.displayValue,
                scale = dataItemResponse.scale,
                precision = dataItemResponse.precision,
                minValue = dataItemResponse.minValue,
                maxValue = dataItemResponse.maxValue,
                units = dataItemResponse.units,
                namedValues = dataItemResponse.namedValues,
            )
        } else {
            return coolerDataItem(
                dataItemId = dataItemResponse.dataItemId,
                displayName = dataItemResponse.dataItemDisplayName,
                rawValue = dataItemResponse.rawValue,
                formattedValue = dataItemResponse.rawValue.toString(),
                displayValue = dataItemResponse.displayValue,
                scale = dataItemResponse.scale,
                precision = dataItemResponse.precision,
                minValue = 0.0,
                maxValue = 0.0,
                units = dataItemResponse.units,
                namedValues = dataItemResponse.namedValues,
            )
        }
    }

    /** Submits [request] and waits for the callback built by [callbackFactory], at most [REQUEST_TIMEOUT]. */
    private suspend fun <T> executeRequestWithTimeout(
        cooler: SCSCooler,
        request: SCSRequest,
        defaultValue: T,
        callbackFactory: (CancellableContinuation<T>) -> SCSCoolerCallback,
    ): T {
        // Captured so the finally block can remove the wait from activeContinuations on every
        // exit: a result, the timeout, caller cancellation or a thrown exception.
        var continuation: CancellableContinuation<T>? = null
        try {
            // After REQUEST_TIMEOUT, withTimeout throws TimeoutCancellationException to the caller
            // instead of returning defaultValue. That exception is a CancellationException, which
            // is why the prebuilt batch methods catch that type.
            return withTimeout(REQUEST_TIMEOUT) {
                suspendCancellableCoroutine { cancellableContinuation ->
                    continuation = cancellableContinuation
                    // Added before the callback is registered and the request submitted, so
                    // clearAll can cancel a wait whose callback never fires.
                    activeContinuations.add(cancellableContinuation)
                    // The callback is registered before submitting, so a reply that arrives during
                    // submitRequest already has a receiver.
                    cooler.registerCallback(callbackFactory(cancellableContinuation))
                    try {
                        cooler.submitRequest(request)
                    } catch (se: ScsException) {
                        AppLog.sink.error(se)
                        // A rejected submission resumes the wait at once with defaultValue instead
                        // of waiting out the timeout. Exceptions other than ScsException escape to
                        // the caller.
                        cancellableContinuation.resume(defaultValue)
                    }
                }
            }
        } finally {
            continuation?.let { activeContinuations.remove(it) }
        }
    }

    /**
     * For Java callers: ScstException with code 4 is thrown when the cooler's name is not in
     * scannedBluetoothDevices.
     */
    @Throws(ScstException::class)
    override fun readParameters(scsCoolerName: String, parameters: List<String>, timeout: Int, callback: CoolerCommandHandler) {
        val cooler = getCooler(scsCoolerName)
        if (cooler == null) {
            return
        }

        // Same key selection as getAuthorisation, done inline so that authAttempts, the ring
        // current at this call, can be handed to ParameterErrorHandler.
        val attemptIndex = coolerAuthKeyAttempts[scsCoolerName] ?: 0
        val authAttempts = getCoolerAuthKeys(scsCoolerName)
        val bottlerConfig = authAttempts[attemptIndex]
        val accessKey = bottlerConfig.bottlerKey
        val recoveryKey = bottlerConfig.retryCount.toString().toCharArray()
        val authorisation = SCSAuthorisation(accessKey, recoveryKey)
        // The request is stamped with the device clock, hides the bottler id, uses the caller's
        // timeout, and asks for cooler status along with the named data items.
        val paramRequest =
            SCSReadDataItemsRequestBuilder(authorisation, currentTimeMillisUtc(), true, timeout)
                .requestReadDataItems(parameters.toMutableList())
                .requestCoolerStatus(true)
                .build()

        // Only a cooler that is not yet connected is refused at the limit. With maxConnectionCount
        // 1 and activeConnections 1, a new cooler is refused while the one already connected may
        // still be read. A refusal is reported to the listener and returns without throwing or
        // calling callback.
        if (!cooler.isConnected && activeConnections >= maxConnectionCount) {
            AppLog.sink.info("Get Parameters request ignored as too many activeConnections: %s.. On Thread: %s",
                activeConnections,
                ThreadUtils.instance.describeThread()
            )
            statusListener?.storeCoolerInfo(
                scsCoolerName,
                "Get Parameters request ignored as too many activeConnections: %s. ".format(scsCoolerName),
                false
            )
            return
        }

        // getCooler may have returned a handle still cached in coolerMap, so this check is what
        // refuses a cooler that has dropped out of the scan map.
        if (scannedBluetoothDevices[scsCoolerName] == null) {
            throw ScstException(4, "%s not in range".format(scsCoolerName))
        }

        // One callback object per request covers completion, errors and events. Each handler
        // launches its work in trackScope rather than running it on the SDK's callback thread.
        cooler.registerCallback(
            object : SCSCoolerDataItemsCallback {
                override fun onSCSCoolerDataItemsRequestComplete(
                    scsCoolerName: String,
                    status: Int,
                    statusDescription: String,
                    scsDataItemsResponseMap: Map<String, SCSDataItemResponse>
                ) {
                    trackScope.launch {
                        DataItemsReader(scsCoolerName, paramRequest, callback,
                            status, scsDataItemsResponseMap, this@CoolerTrackManager)
                    }
                }

                override fun onCoolerError(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent, eGatewayException: ScsException) {
                    // toString() here belongs to the anonymous callback, not to the manager.
                    AppLog.sink.info("onCoolerError: %s %s %s. On Thread: %s",
                        eGatewayException.errorCode,
                        eGatewayException.toString(),
                        toString(),
                        ThreadUtils.instance.describeThread()
                    )
                    // authAttempts is the ring captured when this request was built, not one
                    // looked up again at error time.
                    trackScope.launch {
                        ParameterErrorHandler(this@CoolerTrackManager, scsCoolerName, eGatewayException,
                            scsCoolerCommunicationEvent, authAttempts, callback)
                    }
                }

                override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) {
                    trackScope.launch { DataItemsEventHandler(scsCoolerCommunicationEvent, this@CoolerTrackManager, scsCoolerName) }
                }

                // The remaining overrides are required by the callback interface and ignore their
                // events.
                override fun onCoolerRawTimestampRetrieved(scsCoolerName: String, timestamp: Long) {
                }

                override fun onSCSCoolerWriteParameterRequestComplete(
                    scsCoolerName: String,
                    parameterName: String,
                    success: Boolean,
                    response: String?
                ) {
                }

                override fun onSCSCoolerDataItemsPrebuiltRequestComplete(controllerId: String, response: String?) {
                }

                override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
                }
            })

        // Submission runs on the Main dispatcher after this method has returned. A failure is only
        // logged, so callback hears nothing about it.
        trackScope.launch(Dispatchers.Main) {
            try {
                statusListener?.storeCoolerInfo(
                    scsCoolerName,
                    "About to submit read data items request to: %s , %s, %s".format(
                        scsCoolerName, cooler.toString(), paramRequest.toString()
                    ),
                    false
                )
                AppLog.sink.info("About to submit request to: %s %s %s.  On Thread: %s",
                    scsCoolerName,
                    cooler.toString(),
                    paramRequest.toString(),
                    ThreadUtils.instance.describeThread()
                )
                cooler.submitRequest(paramRequest)
            } catch (se: ScsException) {
                AppLog.sink.error(se)
            } catch (e: Exception) {
                AppLog.sink.error(e)
            }
        }
    }

    /**
     * Suspends until CommandCallback resumes the continuation, or returns false at once when the
     * cooler is not found or the submission is rejected. This is not cancellable, so
     * cancelling the caller does not end the wait.
     */
    override suspend fun executeCommand(scsCoolerName: String, scsCommand: String, timeoutPeriodInSeconds: Int): Boolean =
        suspendCoroutine { continuation ->
            AppLog.sink.info("CLAIM: " + scsCoolerName + " executeCommand " + scsCommand + " on Thread %s",
                ThreadUtils.instance.describeThread()
            )
            // The key ring is indexed before the cooler lookup, so an out-of-range attempt index
            // throws even when the cooler is missing.
            val attemptIndex = coolerAuthKeyAttempts[scsCoolerName] ?: 0

            val authAttempts = getCoolerAuthKeys(scsCoolerName)
            val bottlerConfig = authAttempts[attemptIndex]

            val accessKey = bottlerConfig.bottlerKey
            val recoveryKey = bottlerConfig.retryCount.toString().toCharArray()

            val authorisation = SCSAuthorisation(accessKey, recoveryKey)
            val timestampInMS = currentTimeMillisUtc()
            val bottlerIdHidden = true

            val builder =
                SCSCommandRequestBuilder(authorisation, timestampInMS, bottlerIdHidden, timeoutPeriodInSeconds)
            builder.commandId(scsCommand)

            val scsCooler = getCooler(scsCoolerName)
            if (scsCooler == null) {
                AppLog.sink.error("Cooler not found: %s on Thread: %s", scsCoolerName, ThreadUtils.instance.describeThread())
                continuation.resume(false)
            } else {
                // CommandCallback also receives authAttempts and this manager. No timeout applies
                // to this wait, so a callback that never reports leaves the caller suspended.
                scsCooler.registerCallback(
                    CommandCallback(continuation, this, authAttempts, scsCoolerName)
                )
                try {
                    AppLog.sink.info("About to submit execute command request to: %s for commandName: %s", scsCoolerName, scsCommand)
                    scsCooler.submitRequest(builder.build())
                } catch (se: ScsException) {
                    // Error code 11 is recorded by a launched job that sets the cooler's stored
                    // state to ErrorState; every other code is only logged. Either way the caller
                    // gets false.
                    if (se.errorCode == 11) {
                        trackScope.launch { coolersRepository.updateWithParam(scsCooler.scsCoolerName(), ControllerState.ErrorState) }
                    } else {
                        AppLog.sink.error(se)
                    }
                    continuation.resume(false)
                }
            }
        }

    /**
     * Runs under connectionMutex: first SessionStartCoroutine on the IO dispatcher, then it clears
     * connectionInProgress when that names this cooler, then it sets activeConnections from the
     * repository's row count and reports which way the count moved. For example, with
     * activeConnections 1 and 2 rows, the listener hears "increased to 2". After the lock is
     * released, the next queued cooler is started if there is room.
     */
    internal suspend fun updateConnectionCount(currentCoolerName: String,
                                                    isForeground: Boolean, isForegroundModeDisabled: Boolean) {
        coroutineScope {
            connectionMutex.withLock {
                // withContext waits for SessionStartCoroutine to finish, so any rows it writes are
                // included in the recount below.
                withContext(Dispatchers.IO) {
                    SessionStartCoroutine(this@CoolerTrackManager, currentCoolerName, isForeground, isForegroundModeDisabled)
                }

                // Only this cooler's mark is cleared; if another cooler holds the slot, its mark
                // stays. Clearing the mark fires the queue-state listener.
                if (currentCoolerName == connectionInProgress) {
                    connectionInProgress = null
                }

                // The count is taken from stored rows rather than kept by increments, so it
                // follows whatever rows were added or removed elsewhere.
                val newCount = coolersRepository.countRows()
                if (activeConnections != newCount) {
                    val increased = activeConnections < newCount
                    activeConnections = newCount
                    statusListener?.let {
                        if (increased) {
                            it.setCoolerPair(
                                currentCoolerName,
                                "Active cooler connections count increased to %s".format(activeConnections)
                            )
                        } else {
                            it.setCoolerPair(
                                currentCoolerName,
                                "Active cooler connections count decreased to %s".format(activeConnections)
                            )
                        }
                    }
                }
            }
            // Called after withLock has released connectionMutex, because connectToNewDevice takes
            // the same non-reentrant Mutex and calling it inside would suspend forever. This check
            // reads activeConnections outside the lock, and connectToNewDevice checks again under
            // it.
            if (activeConnections < maxConnectionCount) {
                connectToNewDevice()
            }
            AppLog.sink.info("ACTIVE CONNECTIONS: %s. On Thread: %s",
                activeConnections,
                ThreadUtils.instance.describeThread()
            )
        }
    }

    /**
     * getCooler may create and cache a handle here for a cooler that was scanned but never used,
     * just to disconnect it. disconnectImmediately chooses disconnectNow over disconnectIfIdle.
     */
    override fun disconnectCooler(scsCoolerName: String, disconnectImmediately: Boolean) {
        val scsCooler = getCooler(scsCoolerName)
        if (scsCooler != null) {
            if (disconnectImmediately) {
                scsCooler.disconnectNow()
            } else {
                scsCooler.disconnectIfIdle()
            }
        } else {
            AppLog.sink.info(
                "disconnectCooler: cooler %s was null.  On Thread: %s",
                scsCoolerName,
                ThreadUtils.instance.describeThread()
            )
        }
    }

    /**
     * There is no bounds check. A value of 0 or less makes connectToNewDevice refuse every new
     * connection and makes readParameters refuse any cooler not already connected.
     */
    override fun setMaxConnectionCount(maxConnectionCount: Int) {
        this.maxConnectionCount = maxConnectionCount
    }

    /**
     * Builds an identifier request from the current key ring and registers a callback that hands
     * results, errors and events to helper coroutines. The request is submitted on the Main
     * dispatcher through CoolerIdentifiersHandler. A missing cooler is reported to the listener
     * and nothing is submitted.
     */
    override fun startGetCoolerIdentifiersProcess(
        scsCoolerName: String,
        connectionTimeoutPeriodInSeconds: Long,
        numberOfRetries: Int,
        callbacks: CoolerEventHandler2,
    ) {
        AppLog.sink.info("CLAIM: startGetCoolerIdentifiersProcess on Thread %s", ThreadUtils.instance.describeThread())

        val authAttempt = coolerAuthKeyAttempts[scsCoolerName] ?: 0
        val authAttempts = getCoolerAuthKeys(scsCoolerName)
        val bottlerConfig = authAttempts[authAttempt]
        val accessKey = bottlerConfig.bottlerKey
        val recoveryKey = bottlerConfig.retryCount.toString().toCharArray()
        val authorisation = SCSAuthorisation(accessKey, recoveryKey)

        val getIdentifiersRequestBuilder =
            SCSCoolerIdsRequestBuilder(authorisation, connectionTimeoutPeriodInSeconds, false, numberOfRetries)

        val foundCooler = getCooler(scsCoolerName)
        if (foundCooler != null) {
            foundCooler.registerCallback(object : SCSReadCoolerIdentifiersCallback {
                override fun onSCSCoolerReadIdentifierRequestComplete(
                    scsCoolerName: String,
                    oemSerial: String,
                    bottlerAssetName: String,
                    model: String,
                    assetMajor: Int,
                    assetMinor: Int,
                    yearManufactured: Int,
                    manufacturerMonth: Int,
                    firmwareVersion: Int,
                ) {
                    AppLog.sink.info("CLAIM: startGetCoolerIdentifiersProcess: got identifiers for %s.  Model: %s on Thread %s",
                        scsCoolerName,
                        model,
                        ThreadUtils.instance.describeThread()
                    )
                    trackScope.launch {
                        IdentifiersCallbackCoroutine(
                            this@CoolerTrackManager,
                            scsCoolerName,
                            oemSerial,
                            bottlerAssetName,
                            model,
                            assetMajor,
                            manufacturerMonth,
                            callbacks
                        )
                    }
                }

                override fun onCoolerError(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent, eGatewayException: ScsException) {
                    trackScope.launch {
                        // Inside launch, this is the new coroutine's CoroutineScope, passed as
                        // CoolerErrorHandler's first argument; the manager is passed separately.
                        CoolerErrorHandler(this,
                            eGatewayException,
                            this@CoolerTrackManager,
                            scsCoolerCommunicationEvent,
                            authAttempts,
                            callbacks,
                            scsCoolerName
                        )
                    }
                }

                override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) {
                    trackScope.launch { IdentifiersEventHandler(scsCoolerCommunicationEvent, this@CoolerTrackManager, scsCoolerName, callbacks) }
                }

                override fun onCoolerRawTimestampRetrieved(scsCoolerName: String, timestamp: Long) {
                }

                override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
                }

            })
            // The listener is told before the submission is launched, so this message appears even
            // if submission later fails.
            statusListener?.storeCoolerInfo(
                scsCoolerName,
                "About to submit request to get cooler identifiers. %s".format(scsCoolerName),
                false
            )
            trackScope.launch(Dispatchers.Main) {
                CoolerIdentifiersHandler(foundCooler, getIdentifiersRequestBuilder, this@CoolerTrackManager, scsCoolerName)
            }
            return
        }
        AppLog.sink.debug("CLAIM: startGetCoolerIdentifiersProcess foundCooler = null")
        statusListener?.storeCoolerInfo(scsCoolerName, "startGetCoolerIdentifiersProcess foundCooler = null", true)
        return
    }

    /**
     * Queues a TRACK_INFO_ONLY item. The listener's flags are reset and its coolers cleared only
     * when the item is new. connectToNewDevice is called either way, so a duplicate still prompts
     * a connection attempt.
     */
    override suspend fun requestTrackInfoOnly(scsCoolerName: String) {
        if (addToQueue(scsCoolerName, SyncRequestType.TRACK_INFO_ONLY)) {
            AppLog.sink.info("QUEUE: adding to queue as time for Tracking FOR INFO ONLY: %s.  On Thread: %s",
                scsCoolerName,
                ThreadUtils.instance.describeThread()
            )
            statusListener?.setCoolerFlags(scsCoolerName, false, false)
            statusListener?.clearCoolers()
        }
        connectToNewDevice()
    }

    /**
     * Replaces the listener and installs the queue-state listener that reacts to each
     * connectionInProgress change. A null value cancels the watchdog, reports that no controller
     * is connecting and launches ConnectionMonitor. A cooler name is reported and launches
     * DelayedStartJob.
     */
    override fun setStatusListener(listener: CoolerEventHandler) {
        this.statusListener = listener
        // Delegates.observable fires on every assignment, even null over null. queueStateListener
        // is only assigned below, so this reset reaches whatever queue-state listener was
        // installed before, if any.
        connectionInProgress = null
        queueStateListener = { value ->
            if (value == null) {
                AppLog.sink.info("QUEUE _connectionInProgress changed to null On Thread: %s",
                    ThreadUtils.instance.describeThread()
                )
                connectionResetJob?.let { job ->
                    if (job.isActive) {
                        AppLog.sink.info("CONNECTION_IN_PROGRESS _connectionInProgress set back to null so cancelling connectionInProgressResetJob. " +
                                "On Thread: %s",
                            ThreadUtils.instance.describeThread()
                        )
                        job.cancel()
                    }
                }
                listener.setCoolerPair("", "No controllers attempting to connect")
                trackScope.launch { ConnectionMonitor(this@CoolerTrackManager) }
            } else {
                AppLog.sink.info("QUEUE _connectionInProgress changed to %s On Thread: %s",
                    value,
                    ThreadUtils.instance.describeThread()
                )
                listener.setCoolerPair(value, "Connection In Progress for %s".format(value))
                trackScope.launch { DelayedStartJob(this@CoolerTrackManager) }
            }
        }
    }


    /**
     * Returns false when the cooler is missing, the submission is rejected or the request fails
     * through onFailed; otherwise it returns the SDK's success flag. A timeout throws instead of
     * returning false.
     */
    override suspend fun writeBatchTimestamp(coolerName: String, timestampUtc: Long): Boolean {
        val foundCooler = getCooler(coolerName) ?: return false
        return executeRequestWithTimeout(
            foundCooler,
            SCSWriteBatchTimestampRequest(timestampUtc, getAuthorisation(coolerName)),
            false,
            WriteBatchTimestampCallback(foundCooler, this))
    }

    /**
     * Returns null when the cooler is missing, the submission is rejected or the request fails; a
     * timeout throws. getAuthorisation runs before the request is built, so an out-of-range
     * attempt index throws here.
     */
    override suspend fun readBatchTimestamp(coolerName: String): Long? {
        val foundCooler = getCooler(coolerName) ?: return null
        return executeRequestWithTimeout<Long?>(
            foundCooler,
            SCSReadBatchTimestampRequest(getAuthorisation(coolerName)),
            null,
            ReadBatchTimestampCallback(foundCooler, this))
    }


    /**
     * A connection timeout of -1 is passed when disableOfflineHours is set, and 0 otherwise.
     * Without stored store hours, the listener's flag for the cooler is cleared and nothing is
     * sent. Otherwise the cached hours are written with time-based standby enabled, and
     * disableOfflineHours also reaches WriteStoreHoursComplete and CoolerEventDispatch.
     */
    override fun updateStoreHours(cachedCooler: CoolerEntity, disableOfflineHours: Boolean) {
        val connectionTimeout = if (disableOfflineHours) -1 else 0
        val name = cachedCooler.scsCoolerName
        val attemptIndex = coolerAuthKeyAttempts[name] ?: 0
        if (cachedCooler.storeHours == null) {
            AppLog.sink.info("Couldn't update store hours as we haven't got them from the cooler yet. On Thread: %s",
                ThreadUtils.instance.describeThread()
            )
            trackScope.launch { statusListener?.setCoolerFlag(name, false) }
            return
        }
        val currentStoreHours = cachedCooler.storeHours?.let { convertStoreHours(it) }
        val authAttempts = getCoolerAuthKeys(name)
        val bottlerConfig = authAttempts[attemptIndex]
        val accessKey = bottlerConfig.bottlerKey
        val recoveryKey = bottlerConfig.retryCount.toString().toCharArray()
        val authorisation = SCSAuthorisation(accessKey, recoveryKey)
        val timestampInMS = currentTimeMillisUtc()

        val bottlerIdHidden = true
        val writeStoreHoursBuilder =
            SCSWriteStoreHoursRequestBuilder(authorisation, timestampInMS, bottlerIdHidden, connectionTimeout)

        if (currentStoreHours != null) {
            writeStoreHoursBuilder.setStoreHours(currentStoreHours).setTimeBasedStandbyMode(true)
        }

        // Looked up after the request is built. When no handle is found, no callback is
        // registered, yet the submission below is still launched with a null cooler, leaving that
        // case to SubmitWriteStoreHours.
        val foundCooler = getCooler(cachedCooler.scsCoolerName)
        if (foundCooler != null) {
            foundCooler.registerCallback(object : SCSCoolerStoreHoursCallback {
                override fun onSCSGetStoreHoursRequestComplete(scsCoolerName: String, scsStoreHours: List<SCSStoreHours>) {
                }

                override fun onSCSCoolerWriteStoreHoursComplete(scsCoolerName: String) {
                    trackScope.launch {  WriteStoreHoursComplete(this@CoolerTrackManager, scsCoolerName, disableOfflineHours) }
                }

                override fun onCoolerError(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent, eGatewayException: ScsException) {
                    AppLog.sink.info("onCoolerError: %s %s %s. On Thread: %s",
                        eGatewayException.errorCode,
                        eGatewayException.toString(),
                        toString(),
                        ThreadUtils.instance.describeThread()
                    )
                    trackScope.launch { coolerErrorHandling(
                        eGatewayException,
                        this@CoolerTrackManager,
                        scsCoolerCommunicationEvent,
                        authAttempts,
                        name
                    ) }
                }

                override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) {
                    trackScope.launch { CoolerEventDispatch(scsCoolerCommunicationEvent, this@CoolerTrackManager, name, disableOfflineHours) }
                }

                override fun onCoolerRawTimestampRetrieved(scsCoolerName: String, timestamp: Long) {
                }

                override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
                }

            })
        }

        trackScope.launch(Dispatchers.Main) {
            SubmitWriteStoreHours(cachedCooler, foundCooler, writeStoreHoursBuilder)
        }
    }

    /**
     * Returns at once while CoolerRegisterWriter does the work in trackScope, so the caller gets
     * no result or error from here.
     */
    override fun writeCoolerRegisters(scsCoolerName: String, registers: List<CoolerRegisterEntity>, isRegisterLoad: Boolean) {
        trackScope.launch {
            CoolerRegisterWriter(isRegisterLoad, this@CoolerTrackManager, scsCoolerName, registers)
        }
    }


    /**
     * coroutineScope makes this suspend until StoreHoursSubmitter, launched on Main, returns; the
     * hours themselves arrive later through callback. The request uses a connection timeout of -1.
     * As in updateStoreHours, the submitter is launched even when no cooler handle exists, and in
     * that case no callback is registered.
     */
    override suspend fun readStoreHours(coolerName: String, timeout: Long, callback: CoolerListener) {
        coroutineScope {
            val attemptIndex = coolerAuthKeyAttempts[coolerName] ?: 0
            val authAttempts = getCoolerAuthKeys(coolerName)
            val bottlerConfig = authAttempts[attemptIndex]
            val authorisation = SCSAuthorisation(bottlerConfig.bottlerKey, bottlerConfig.retryCount.toString().toCharArray())
            val request =
                SCSReadStoreHoursRequestBuilder(authorisation, currentTimeMillisUtc(), true, -1).build()
            val cooler = getCooler(coolerName)
            cooler?.registerCallback(
                StoreHoursReadCallback(callback, authAttempts, coolerName)
            )
            launch(Dispatchers.Main) { StoreHoursSubmitter(coolerName, cooler, request) }
        }
    }

    /**
     * Every track request asks for the raw timestamp, cooler info, beacon config and store hours.
     * Unless retrieveKeyInfoOnly is set, events and statistics are added: limited to
     * numberOfHoursToRetrieve for STOREKEEPER apps, and open-ended from eventLogStartTime
     * otherwise. Results reach callbacks through helper coroutines, and the request is submitted
     * on the Main dispatcher.
     */
    override fun startTrackProcess(
        scsCoolerName: String,
        timeoutInSeconds: Long,
        eventLogStartTime: Long,
        numberOfHoursToRetrieve: Int,
        retrieveKeyInfoOnly: Boolean,
        numberOfRetries: Int,
        callbacks: CoolerCallbacks,
    ) {
        AppLog.sink.info("CLAIM: startTrackProcess for %s on Thread: %s", scsCoolerName, ThreadUtils.instance.describeThread())

        // Try next bottlerKey if last attempt was unsuccessful
        val attemptIndex = coolerAuthKeyAttempts[scsCoolerName] ?: 0
        val authAttempts = getCoolerAuthKeys(scsCoolerName)
        val bottlerConfig = authAttempts[attemptIndex]

        val accessKey = bottlerConfig.bottlerKey
        val recoveryKey = bottlerConfig.retryCount.toString().toCharArray()

        val authorisation = SCSAuthorisation(accessKey, recoveryKey)

        val builder = SCSTrackRequestBuilder(
            authorisation,
            timeoutInSeconds,
            false,
            numberOfRetries,
        )
            .requestSCSCoolerRawTimestamp()
            .requestSCSCoolerInfo()
            .requestSCSCoolerBeaconConfig()
            .requestSCSCoolerStoreHours()

        if (!retrieveKeyInfoOnly) {
            if (appType == Scst_TrackAppTypes.STOREKEEPER) {
                builder.requestSCSCoolerEventsAndStats(
                    eventLogStartTime,
                    numberOfHoursToRetrieve
                )
                builder.requestSCSCoolerStoreHours()
            } else {
                builder.requestSCSCoolerEventsAndStats(eventLogStartTime)
            }
        }

        val foundCooler = getCooler(scsCoolerName)
        if (foundCooler != null) {
            // Each callback launches its handling in trackScope, except the raw timestamp, which
            // calls callbacks.onTimeout directly on the SDK's calling thread.
            foundCooler.registerCallback(object : SCSTrackCoolerCallback {
                override fun onCoolerInfoRetrieved(scsCoolerInfo: SCSCoolerInfo) { trackScope.launch { ProcessCoolerInfo(callbacks, scsCoolerInfo) } }

                override fun onBeaconConfigurationRetrieved(scsBeaconConfiguration: SCSBeaconConfiguration) { trackScope.launch { ApplyBeaconConfiguration(callbacks, scsBeaconConfiguration) } }

                override fun onCoolerDetailsUpdated(scsCoolerInfo: SCSCoolerInfo) { trackScope.launch { UpdateCoolerInfo(callbacks, scsCoolerInfo) } }

                override fun onGetStoreHoursRetrieved(coolerName: String, scsStoreHours: List<SCSStoreHours?>) { trackScope.launch { ProcessCoolerList(callbacks, scsStoreHours) } }

                override fun onStatAndEventsRetrieved(scsCoolerEventsAndStatistics: SCSCoolerEventsAndStatistics) { trackScope.launch { StatisticsReportCoroutine(callbacks, scsCoolerEventsAndStatistics)} }

                override fun onSCSDefaultNameFixed(coolerName: String, sig: String) { trackScope.launch { IdentifierUpdateCoroutine(callbacks, coolerName, sig) } }

                override fun onSCSBlockCount(coolerName: String, blockCount: Int) { trackScope.launch { CoolerIdCoroutine(callbacks, blockCount) } }

                override fun onCoolerError(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent, eGatewayException: ScsException) {
                    AppLog.sink.info("onCoolerError: %s %s %s. On Thread: %s",
                        eGatewayException.errorCode,
                        eGatewayException.toString(),
                        toString(),
                        ThreadUtils.instance.describeThread()
                    )
                    // this is the launched coroutine's scope, passed first; the manager follows as
                    // a separate argument.
                    trackScope.launch { HandleControllerError(this,
                        eGatewayException,
                        this@CoolerTrackManager,
                        scsCoolerCommunicationEvent,
                        authAttempts,
                        scsCoolerName,
                        callbacks
                    ) }
                }

                override fun onNoNewStatAndEventsRetrieved(scsCoolerEventsAndStatistics: SCSCoolerEventsAndStatistics) { trackScope.launch { SubmitStatisticsCoroutine(callbacks, scsCoolerEventsAndStatistics) } }

                override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) { trackScope.launch { DispatchCoolerEvent(scsCoolerCommunicationEvent, this@CoolerTrackManager, scsCoolerName, callbacks) } }

                override fun onCoolerRawTimestampRetrieved(scsCoolerName: String, timestamp: Long) { callbacks.onTimeout(timestamp) }


                override fun onSCSRequestComplete(scsRequestStatus: SCSRequestStatus) { trackScope.launch { RequestStatusCoroutine(callbacks, scsRequestStatus) } }

                override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
                }
            })
            trackScope.launch(Dispatchers.Main) {
                TrackRequestSubmitCoroutine(foundCooler, builder)
            }
        } else {
            // With no handle the request is dropped after a debug log, and callbacks receives
            // nothing.
            AppLog.sink.debug("CLAIM: startTrackProcess foundCooler = null")
        }
    }

    /**
     * Decides under connectionMutex whether the head of coolerQueue may start connecting. It stops
     * when nothing is connected and queueThreshold is 4 or more, when the limit is reached or
     * another cooler is in progress, or when the queue is empty. A head item that is not ready is
     * removed without trying the next, so one call starts at most one cooler. For example, with
     * queue [A TRACK], no connections, limit 1, threshold 0 and A stored and idle, A is removed,
     * becomes connectionInProgress and goes to applyCoolerSettings with true.
     */
    override suspend fun connectToNewDevice() {
        connectionMutex.withLock {
            // This test comes first, so while queueThreshold is 4 or more and nothing is
            // connected, the queue is not consumed at all and only the listener's refreshCoolers
            // runs.
            if (activeConnections == 0 && queueThreshold >= 4) {
                statusListener?.refreshCoolers()
                return
            } else {
                AppLog.sink.info(
                    "QUEUE:  In connectToNewDevice. connectionInProgress: %s  ConnectionCount: %s MaxConnectionCount: %s " +
                            Throwable().stackTraceToString() + " On Thread %s",
                    connectionInProgress,
                    activeConnections,
                    maxConnectionCount,
                    ThreadUtils.instance.describeThread(),
                )

                // connectionInProgress blocks a second start until updateConnectionCount, the
                // watchdog or setStatusListener clears it.
                if (activeConnections >= maxConnectionCount || connectionInProgress != null) {
                    AppLog.sink.warn(
                        "QUEUE:  Can't connect to next device yet: %s. connectionInProgress: %s  ConnectionCount: %s MaxConnectionCount: %s On Thread %s",
                        if (coolerQueue.isNotEmpty()) coolerQueue.peek()?.coolerName ?: "Unknown" else "Unknown",
                        connectionInProgress,
                        activeConnections,
                        maxConnectionCount,
                        ThreadUtils.instance.describeThread(),
                    )
                    return
                }
                // peek, not poll: the item stays queued until one of the branches below decides to
                // remove it.
                val nextControllersRaw = coolerQueue.peek()
                if (nextControllersRaw == null) {
                    AppLog.sink.info(
                        "QUEUE: Processing queue empty on Thread %s",
                        ThreadUtils.instance.describeThread()
                    )
                    return
                }

                val currentCooler = coolersRepository.findByKeyRaw(nextControllersRaw.coolerName)
                // An info-only item goes ahead only when the repository has no row under that
                // name. Other types go ahead only when a row exists and is not already processing.
                if (nextControllersRaw.processingType == SyncRequestType.TRACK_INFO_ONLY) {
                    if (coolersRepository.existsByName(nextControllersRaw.coolerName)) {
                        AppLog.sink.info(
                            "coolerReadyForConnection-TrackInfoOnly " + nextControllersRaw.coolerName + " quitting %s Processing on Thread: %s",
                            currentCooler?.scsCoolerName ?: "null",
                            ThreadUtils.instance.describeThread()
                        )
                        coolerQueue.remove(nextControllersRaw)
                        return
                    }

                } else {
                    if (currentCooler == null || currentCooler.isProcessing) {
                        AppLog.sink.info(
                            "coolerReadyForConnection-quitting %s Processing on Thread: %s",
                            currentCooler?.scsCoolerName ?: "null",
                            ThreadUtils.instance.describeThread()
                        )
                        coolerQueue.remove(nextControllersRaw)
                        return
                    }
                }
                // Removes the first queued item equal to the head read above.
                coolerQueue.remove(nextControllersRaw)
                AppLog.sink.info(
                    "QUEUE: Polled item from queue as about to process: %s for item %s on Thread: %s.",
                    nextControllersRaw.coolerName,
                    nextControllersRaw.processingType,
                    ThreadUtils.instance.describeThread()
                )
                // The observer runs during this assignment, still inside the lock, and launches
                // DelayedStartJob.
                connectionInProgress = nextControllersRaw.coolerName
                statusListener?.setCoolerPair(
                    nextControllersRaw.coolerName,
                    "Polled item from queue as about to process: %s for item %s.".format(
                        nextControllersRaw.coolerName, nextControllersRaw.processingType
                    )
                )
                // The second argument is true only when no connection is active yet, that is, when
                // this will be the first.
                statusListener?.applyCoolerSettings(nextControllersRaw, activeConnections == 0)
            }
        }
    }

    /**
     * Registers the latest scan under a name: the given deviceName, else the device's own name
     * read through getNameSafely, else an empty string. An entry is dropped along with its cached
     * handle when the same address appears under a new name, or the same name under a new address,
     * so getCooler builds a fresh handle. For example, with X on address 1, a scan of address 1
     * named Y removes X and stores Y; a later scan of address 2 named Y replaces Y.
     */
    override fun addScannedDevice(
        bluetoothDevice: BluetoothDevice, deviceName: String?, rssi: Int, timestamp: Long, context: Context
    ) {
        val name = deviceName ?: bluetoothDevice.getNameSafely(context).orEmpty()
        val scannedDevice = getSCSScannedBluetoothDevice(bluetoothDevice, name, rssi, timestamp)
        if (scannedDevice != null) {
            // Removing from a ConcurrentHashMap while iterating over it is allowed; its iterator
            // is weakly consistent and does not throw ConcurrentModificationException.
            for ((existingDeviceName, device) in scannedBluetoothDevices) {
                if (device.bluetoothDevice.address == scannedDevice.bluetoothDevice.address && existingDeviceName != scannedDevice.bluetoothDeviceName) {
                    scannedBluetoothDevices.remove(existingDeviceName)
                    coolerMap.remove(existingDeviceName)
                } else if (device.bluetoothDevice.address != scannedDevice.bluetoothDevice.address && existingDeviceName == scannedDevice.bluetoothDeviceName) {
                    scannedBluetoothDevices.remove(existingDeviceName)
                    coolerMap.remove(existingDeviceName)
                }
            }
            // Stored last, so after the loop a single entry holds this name and this address.
            scannedBluetoothDevices[scannedDevice.bluetoothDeviceName] = scannedDevice
        }
    }

    /**
     * Handles one scan. It returns early when the SDK gives no device, the name is on the
     * don't-track list, the cooler is already at the queue head, or the cooler has no stored row.
     * Otherwise it marks the start of an in-range visit and records the scan. It then queues at
     * most one kind of work, checked in this order: model info for STOREKEEPER, out-of-date store
     * hours, pending register writes, then due tracking.
     */
    override suspend fun processScannedDevice(
        bluetoothDevice: BluetoothDevice, deviceName: String?, rssi: Int, deviceMapped: Boolean, timestampKey: Long, inRangeStartValue: Long, deviceDue: Boolean,
        mustProcessServices: Boolean, skipJsonReading: Boolean, context: Context
    ) {
        val name = deviceName ?: bluetoothDevice.getNameSafely(context).orEmpty()
        // When the SDK gives no scanned device, the scan is ignored entirely, including the visit
        // start.
        val scannedDevice = getSCSScannedBluetoothDevice(bluetoothDevice, name, rssi, timestampKey) ?: return
        // Coolers on the don't-track list are not queued.
        if (name in dontTrackControllerIds) return
        var storeHoursUpdateRequired = false
        var writeParametersRequired = false
        // Only the queue head is compared, so a cooler further back passes this check and
        // addToQueue's duplicate test catches it later. A head match may still start the
        // connection when the device is mapped and nothing is connected or in progress.
        val currentQueueItem = coolerQueue.firstOrNull()
        if (currentQueueItem?.coolerName == name) {
            AppLog.sink.warn("QUEUE: cooler already in queue: %s", name)
            if (deviceMapped && activeConnections == 0 && connectionInProgress == null) {
                connectToNewDevice()
            }
            return
        }

        // Coolers without a stored row are never queued from a scan.
        val cachedCooler = coolersRepository.findByKeyRaw(name) ?: return
        // Only the first sighting of a visit sets and persists the in-range start time and its
        // local offset; later sightings leave them unchanged.
        if (!cachedCooler.visitStarted) {
            cachedCooler.visitStarted = true
            cachedCooler.inRangeStartTimeUtc = timestampKey
            cachedCooler.inRangeStartTimeTzOffset = TimeUtils.getLocalOffset(timestampKey)
            coolersRepository.upsertRecord(cachedCooler)
        }

        // Both flags are taken before addScannedDevice and stay false while the cooler is
        // processing, so a busy cooler is not queued for store hours or register writes.
        storeHoursUpdateRequired = !cachedCooler.isProcessing && cachedCooler.isStoreHoursOutOfDate
        if (!cachedCooler.isProcessing) {
            // Each register value is cast to CoolerRegisterEntity, and one pending sync is enough
            // to require a write.
            writeParametersRequired = cachedCooler.coolerRegisters.values.any { (it as CoolerRegisterEntity).isSyncPending }
        }
        addScannedDevice(
            scannedDevice.bluetoothDevice, scannedDevice.bluetoothDeviceName, rssi, timestampKey, context
        )
        // The queueing steps below run only when the stored state is ControllerState.ErrorState
        // and a listener is set. Any other state returns here with the scan already recorded.
        if (cachedCooler.connectionState != ControllerState.ErrorState || statusListener == null) {
            return
        }
        // A STOREKEEPER cooler whose info and details were never read and whose modelId is null or
        // empty is queued for info only, ahead of every other kind of work.
        if (appType == Scst_TrackAppTypes.STOREKEEPER && !cachedCooler.isInfoRetrieved && cachedCooler.modelCode == 0) {
            if (addToQueue(cachedCooler.scsCoolerName, SyncRequestType.TRACK_INFO_ONLY)) {
                AppLog.sink.info("QUEUE: adding to queue as need cooler info like model: %s. On Thread: %s",
                    cachedCooler.scsCoolerName,
                    ThreadUtils.instance.describeThread()
                )
                // A newly queued cooler is removed from the listener's list. connectToNewDevice
                // below runs even when the item was a duplicate.
                statusListener?.deleteCooler(name)
            }
            connectToNewDevice()
            return
        }
        if (storeHoursUpdateRequired) {
            if (addToQueue(cachedCooler.scsCoolerName, SyncRequestType.STORE_HOURS)) {
                AppLog.sink.info("QUEUE: adding to queue as storeHoursUpdateRequired: %s. On Thread: %s",
                    cachedCooler.scsCoolerName,
                    ThreadUtils.instance.describeThread()
                )
                statusListener?.deleteCooler(name)
            }
            connectToNewDevice()
            return
        }
        if (writeParametersRequired) {
            if (addToQueue(cachedCooler.scsCoolerName, SyncRequestType.WRITE_PARAMETERS)) {
                AppLog.sink.info("QUEUE: adding to queue as writeParametersRequired: %s. On Thread: %s",
                    cachedCooler.scsCoolerName,
                    ThreadUtils.instance.describeThread()
                )
                statusListener?.deleteCooler(name)
            }
            connectToNewDevice()
            return
        }
        // Tracking is queued only when the device is due, its services must be processed and JSON
        // reading is not skipped. Unlike the branches above, connectToNewDevice runs only for a
        // newly added item on a mapped device.
        if (deviceDue && mustProcessServices && !skipJsonReading) {
            // timeFormatter formats lastCompletedTimeUtc as epoch milliseconds in the default
            // zone.
            AppLog.sink.verbose(
                "connectionDue for: %s lastCompletedTime: %s ControllerProcessingState: %s on Thread: %s",
                scannedDevice.bluetoothDeviceName,
                timeFormatter().format(cachedCooler.lastCompletedTimeUtc),
                cachedCooler.connectionState,
                ThreadUtils.instance.describeThread()
            )
            if (addToQueue(cachedCooler.scsCoolerName, SyncRequestType.TRACK)) {
                AppLog.sink.warn("QUEUE: adding to queue as time for Tracking: %s. On Thread: %s",
                    cachedCooler.scsCoolerName,
                    ThreadUtils.instance.describeThread()
                )
                statusListener?.deleteCooler(name)
                if (deviceMapped) {
                    connectToNewDevice()
                }
            }
        }
    }

    /**
     * A value of 4 or more makes connectToNewDevice refresh coolers instead of taking from the
     * queue while nothing is connected.
     */
    override fun setMinConnectionLimit(queueThreshold: Int) {
        this.queueThreshold = queueThreshold
    }

    /**
     * Disconnects every name known to the handle cache, the scan map or the queue, then empties
     * them with clearCoolers and returns the names. The + operations copy the key views into new
     * sets, so the returned names survive the clearing. A name present only in the scan map gets a
     * handle from getCooler just before it is disconnected.
     */
    override fun disconnectAllCoolers(disconnectImmediately: Boolean): Set<String> {
        val coolerMapKeys = coolerMap.keys
        val mapKey = scannedBluetoothDevices.keys
        val keys = coolerMapKeys + mapKey
        val coolerQueueKeys = coolerQueue.map { it.coolerName }
        val allCoolerNames = keys + coolerQueueKeys
        for (coolerName in allCoolerNames) {
            disconnectCooler(coolerName, disconnectImmediately)
        }
        clearCoolers()
        return allCoolerNames
    }

    /**
     * Returns the cached handle, or else creates one from the scanned device and caches it only
     * when the SDK returns one. A name absent from both maps gives null, so a cooler must be
     * scanned before any operation can reach it.
     */
    fun getCooler(scsCoolerName: String): SCSCooler? {
        if (coolerMap.containsKey(scsCoolerName)) {
            return coolerMap[scsCoolerName]
        }
        val device = scannedBluetoothDevices[scsCoolerName]
        if (device != null) {
            val scsCooler = scsCommunication.getSCSCooler(device)
            if (scsCooler != null) {
                coolerMap[scsCoolerName] = scsCooler
            }
            AppLog.sink.info("Added cooler to coolerMap: %s on Thread: %s",
                scsCooler.toString(),
                ThreadUtils.instance.describeThread()
            )
            return scsCooler
        }
        AppLog.sink.info("Failed to add cooler to coolerMap: %s on Thread: %s",
            scsCoolerName,
            ThreadUtils.instance.describeThread()
        )
        return null
    }

    /**
     * Empties the handle cache, the scan map, the queue, the SDK's connection queue and the
     * repository. Unlike clearAll, it leaves callbacks registered, listeners in place and pending
     * waits running.
     */
    override fun clearCoolers() {
        coolerMap.clear()
        scannedBluetoothDevices.clear()
        coolerQueue.clear()
        scsCommunication.clearConnectionQueue()
        coolersRepository.clearAll()
    }

    override fun setAllowedBottlerIds(allowedBottlerIds: MutableSet<Int>) {
        scsCommunication.updateBlankAssetNumberSetting(allowedBottlerIds)
    }

    /**
     * A null result from the SDK makes addScannedDevice and processScannedDevice ignore the scan.
     */
    override fun getSCSScannedBluetoothDevice(
        bluetoothDevice: BluetoothDevice, deviceName: String, rssi: Int, expiryTime: Long,
    ): SCSScannedBluetoothDevice? = scsCommunication.getSCSScannedBluetoothDevice(bluetoothDevice, deviceName, rssi, expiryTime)

    override fun updateFilterAndRename(connectionFilter: String, coolerRename: String) {
        scsCommunication.updateFilterAndRename(connectionFilter, coolerRename)
    }

    /**
     * Shares its monitor with addToQueue, so no item is added while this runs. Listeners are
     * removed first and callbacks are unregistered before the handles are dropped. Pending waits
     * are cancelled last, so each suspended executeRequestWithTimeout call ends with a
     * CancellationException.
     */
    @Synchronized
    override fun clearAll() {
        queueStateListener = null
        statusListener = null
        AppLog.sink.info("Clearing coolerMap, coolerQueue and scannedBluetoothDevicesMap.  On Thread: %s",
            ThreadUtils.instance.describeThread()
        )
        for (currentCooler in coolerMap.values) {
            currentCooler.unRegisterCallback()
        }
        coolerMap.clear()
        scannedBluetoothDevices.clear()
        coolerQueue.clear()
        scsCommunication.clearConnectionQueue()
        coolersRepository.clearAll()

        for (continuation in activeContinuations) {
            continuation.cancel()
        }
        activeContinuations.clear()
    }

    /**
     * Sends one identifier write with a 5-second timeout or none. identifier.first is matched
     * against the values of SCSCoolerIdentifier; when none matches, no name is set but the value
     * still is. A missing cooler calls callback with false. A rejected submission is handled as in
     * executeCommand, and this catch does not call callback.
     */
    override fun updateCoolerIdentifierOnController(
        scsCoolerName: String,
        identifier: Pair<String, String>,
        useTimeout: Boolean,
        callback: UpdateListener,
    ) {
        AppLog.sink.info("updateCoolerIdentifierOnController on Thread %s", ThreadUtils.instance.describeThread())
        val timeoutPeriodInSeconds = if (useTimeout) 5 else 0
        val attemptIndex = coolerAuthKeyAttempts[scsCoolerName] ?: 0
        val authAttempts = getCoolerAuthKeys(scsCoolerName)
        val bottlerConfig = authAttempts[attemptIndex]
        val accessKey = bottlerConfig.bottlerKey
        val recoveryKey = bottlerConfig.retryCount.toString().toCharArray()
        val authorisation = SCSAuthorisation(accessKey, recoveryKey)
        val timestampInMS = currentTimeMillisUtc()
        val builder = SCSWriteCoolerIdRequestBuilder(authorisation, timestampInMS, true, timeoutPeriodInSeconds)
        val identifierName = SCSCoolerIdentifier.values().firstOrNull { it.value == identifier.first }
        if (identifierName != null) {
            builder.getIdentifierName(identifierName)
        }
        builder.getIdentifierValue(identifier.second)

        val scsCooler = getCooler(scsCoolerName)
        if (scsCooler == null) {
            AppLog.sink.info("CLAIM: Cooler not found: %s on Thread: %s", scsCoolerName, ThreadUtils.instance.describeThread())
            callback.onUpdate(false)
            return
        }
        scsCooler.registerCallback(WriteIdentifiersCallback(callback, this, authAttempts, scsCoolerName))
        try {
            AppLog.sink.info("About to submit write cooler id request to: %s %s for param %s",
                scsCoolerName, scsCooler.toString(), identifier.first)
            scsCooler.submitRequest(builder.build())
        } catch (se: ScsException) {
            if (se.errorCode == 11) {
                trackScope.launch { coolersRepository.updateWithParam(scsCooler.scsCoolerName(), ControllerState.ErrorState) }
            } else {
                AppLog.sink.error(se)
            }
        }
    }

    /** Reads one data item of [coolerName]; null when the cooler is not found. */
    private suspend fun readDataItem(coolerName: String, dataItemCode: String): SCSDataItemResponse? {
        // Sends a one-item read with a -1 timeout and without cooler status. MapValueRegistrar
        // resumes with the response stored under dataItemCode, or with null if the reply lacks it.
        val cooler = getCooler(coolerName) ?: return null
        val auth = getAuthorisation(coolerName)
        val request =
            SCSReadDataItemsRequestBuilder(
                auth,
                currentTimeMillisUtc(),
                true,
                -1
            )
                .requestReadDataItems(mutableListOf(dataItemCode))
                .build()
        return executeRequestWithTimeout<SCSDataItemResponse?>(
            cooler,
            request,
            null,
            MapValueRegistrar(cooler, this@CoolerTrackManager, dataItemCode),
        )
    }

    /** Writes one parameter, as a number when [newValue] parses as one. Returns the controller's ACK. */
    private suspend fun writeParameterValue(
        coolerName: String,
        paramName: String,
        newValue: String,
    ): Boolean {
        // Returns false when the cooler is missing, the submission is rejected or the request
        // fails; a timeout throws.
        val cooler = getCooler(coolerName) ?: return false
        val writeAuth = getAuthorisation(coolerName)

        val builder =
            SCSWriteParameterRequestBuilder(writeAuth, currentTimeMillisUtc(), true, -1)
                .parameterId(paramName)
        // A numeric text is sent as a Float: "300" becomes 300.0 and "32001" becomes 32001.0, both
        // exact in a Float. Anything else is sent as the string.
        if (isNumeric(newValue)) {
            builder.parameterValue(newValue.toFloat())
        } else {
            builder.parameterValue(newValue)
        }
        val request = builder.build()
        return executeRequestWithTimeout(cooler, request, false, RegisterStatusCallback(cooler, this@CoolerTrackManager))
    }

    /**
     * Runs step by step, each step waiting for the previous reply. It confirms
     * minimumruncompvoltage can be read, copies minimumstartcompressorvoltage's displayValue into
     * minimumruncompvoltage, then reads the maximum. If the maximum's raw value is 32001, both the
     * start minimum and the maximum are set to 300; otherwise the start minimum takes the
     * maximum's displayValue. Any failed step returns false and leaves earlier writes in place.
     */
    override suspend fun checkCompressorVoltage(coolerName: String): Boolean {
        val readDataItem = createReadDataItemFn(coolerName)
        // The value is discarded; the read only has to return a response.
        readDataItem("minimumruncompvoltage") ?: return false
        val minStartCompressorVoltage = readDataItem("minimumstartcompressorvoltage") ?: return false
        val writeParam = createWriteParameterFn(coolerName)

        // displayValue goes through writeParameterValue's numeric test, so a display text that
        // does not parse as a number is written as a string. For example, a start minimum showing
        // 180 and a maximum of raw 250 showing 250 give a run minimum of 180 and a start minimum
        // of 250.
        if (!writeParam("minimumruncompvoltage", minStartCompressorVoltage.displayValue)) return false

        val maxRunStartCompressorVoltage = readDataItem("maximumrun/startcompressorvoltage") ?: return false
        if (maxRunStartCompressorVoltage.rawValue == 32001) {
            // && stops at the first failed write, so the maximum is not written if the start
            // minimum fails.
            return (writeParam("minimumstartcompressorvoltage", "300") &&
                    writeParam("maximumrun/startcompressorvoltage", "300"))
        } else {
            return (writeParam("minimumstartcompressorvoltage", maxRunStartCompressorVoltage.displayValue))
        }
    }

    /**
     * Reverses the alarm setup. The start minimum takes the run minimum's displayValue, the run
     * minimum is set to 32001, a maximum with raw value 300 is raised to 32001, and
     * clearterminalalarm is written as 1. The result is that last write's ACK; any earlier failure
     * returns false and keeps the writes already made.
     */
    override suspend fun checkCompressorAlarmSetting(
        coolerName: String,
    ): Boolean {
        val readDataItem = createReadDataItemFn(coolerName)
        val minRunCompressorVoltage = readDataItem("minimumruncompvoltage") ?: return false
        val writeParam = createWriteParameterFn(coolerName)

        if (!writeParam("minimumstartcompressorvoltage", minRunCompressorVoltage.displayValue)) return false
        if (!writeParam("minimumruncompvoltage", "32001")) return false

        val maxRunStartCompressorVoltage = readDataItem("maximumrun/startcompressorvoltage") ?: return false
        if (maxRunStartCompressorVoltage.rawValue == 300 &&
            !writeParam("maximumrun/startcompressorvoltage", "32001")
        ) return false
        return writeParam("clearterminalalarm", "1")
    }

    /**
     * Each activated bottler becomes an SDK bottler with its id and name, two empty lists and the
     * single command name resetStatisticsCommand. An exception while building the list is logged,
     * and setBottlers is then not called, so no partial list is passed.
     */
    override fun setBottlers(connectionFilter: String, coolerRename: String, bottlers: Set<ActivatedBottlerInfo>) {
        try {
            val bottlerList = bottlers.map { bottler ->
                scsCommunication.getBottler(
                    bottler.id,
                    bottler.name,
                    emptyList(),
                    emptyList(),
                    listOf("resetStatisticsCommand")
                )
            }

            scsCommunication.setBottlers(bottlerList)
        } catch (e: Exception) {
            AppLog.sink.error(e)
        }
    }

    /** Index-keyed bottler key rings. */
    override fun setBottlerIdKeys(bottlerIdKeysMap: Map<Int, List<BottlerConfig>>) {
        // Takes effect at the next key lookup; a request already built keeps its authorisation.
        bottlerIdKeys = bottlerIdKeysMap
    }

    /**
     * Sends the prebuilt requests one at a time with one authorisation, each waiting up to
     * REQUEST_TIMEOUT. It returns a list of the same size and order, with null where no response
     * came, or an empty list when the cooler is missing. For example, with three requests and a
     * timeout on the second, the result is [first response, null, null] and the third is never
     * sent.
     */
    override suspend fun readPrebuiltDataItems(
        coolerName: String,
        bleInterface: BleInterface,
        prebuiltRequests: List<String>,
    ): List<String?> {
        val cooler = getCooler(coolerName) ?: return emptyList()
        val authorisation = getAuthorisation(coolerName)
        var failed = false
        return prebuiltRequests.mapIndexed { index, prebuiltRequest ->
            if (failed) {
                null
            } else {
                val request = SCSReadDataItemsRequestBuilder(authorisation, currentTimeMillisUtc(), true, -1)
                    .bleInterface(bleInterface)
                    .prebuiltRequest(prebuiltRequest)
                    .build()
                try {
                    executeRequestWithTimeout<String?>(cooler, request, null, PrebuiltReadCallback(cooler, this))
                } catch (e: CancellationException) {
                    // A cancelled first request is passed on; later ones leave the rest of the batch empty.
                    if (index == 0) throw e
                    // For a later request, even cancellation of the caller's own coroutine is
                    // absorbed here, and the method still returns its list normally.
                    failed = true
                    null
                }
            }
        }
    }

    /**
     * Same sequence and failure rule as readPrebuiltDataItems, using write-parameter requests;
     * each element is the SDK's prebuilt response text or null.
     */
    override suspend fun writePrebuiltParameters(
        coolerName: String,
        bleInterface: BleInterface,
        prebuiltRequests: List<String>,
    ): List<String?> {
        val cooler = getCooler(coolerName) ?: return emptyList()
        val authorisation = getAuthorisation(coolerName)
        var failed = false
        return prebuiltRequests.mapIndexed { index, prebuiltRequest ->
            if (failed) {
                null
            } else {
                val request = SCSWriteParameterRequestBuilder(authorisation, currentTimeMillisUtc(), true, -1)
                    .bleInterface(bleInterface)
                    .prebuiltRequest(prebuiltRequest)
                    .build()
                try {
                    executeRequestWithTimeout<String?>(cooler, request, null, PrebuiltWriteCallback(cooler, this))
                } catch (e: CancellationException) {
                    // A cancelled first request is passed on; later ones leave the rest of the batch empty.
                    if (index == 0) throw e
                    failed = true
                    null
                }
            }
        }
    }

    /** Base for request callbacks; [onFailed] delivers the fallback result. */
    private abstract inner class BaseCoolerCallback : SCSCoolerCallback {
        /**
         * final, so every request callback reports errors the same way: coolerErrorHandling runs
         * first, and onFailed then releases the waiter with its fallback.
         */
        final override fun onCoolerError(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent, e: ScsException) {
            val coolerName = scsCoolerCommunicationEvent.coolerName
            trackScope.launch {
                CallbackErrorHandler(this@CoolerTrackManager, coolerName, e, scsCoolerCommunicationEvent, this@BaseCoolerCallback)
            }
        }

        /**
         * No subclass here overrides it, so events from every request callback go to
         * CallbackEventHandler.
         */
        override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) {
            val coolerName = scsCoolerCommunicationEvent.coolerName
            trackScope.launch {
                CallbackEventHandler(scsCoolerCommunicationEvent, this@CoolerTrackManager, coolerName)
            }
        }

        /**
         * Each subclass resumes its waiter here with a failure value: false, null or an empty map.
         */
        abstract fun onFailed()

        final override fun onCoolerRawTimestampRetrieved(scsCoolerName: String, timestamp: Long) {
        }

        final override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
        }
    }

    /**
     * Maps the SDK's three data-item completions to three hooks. onFailed fires all three with
     * failure values, so whichever hook a request's callback overrides resumes its waiter, and the
     * others do nothing.
     */
    private abstract inner class DataItemsCallback : BaseCoolerCallback(), SCSCoolerDataItemsCallback {
        final override fun onFailed() {
            onWriteResult(false, null)
            onPrebuiltResult(null)
            onDataItemsComplete(emptyMap())
        }

        protected open fun onPrebuiltResult(response: String?) {
        }

        protected open fun onDataItemsComplete(scsDataItemsResponseMap: Map<String, SCSDataItemResponse>) {
        }

        protected open fun onWriteResult(success: Boolean, response: String?) {
        }

        final override fun onSCSCoolerDataItemsPrebuiltRequestComplete(controllerId: String, response: String?) {
            onPrebuiltResult(response)
        }

        final override fun onSCSCoolerDataItemsRequestComplete(
            scsCoolerName: String,
            status: Int,
            statusDescription: String,
            scsDataItemsResponseMap: Map<String, SCSDataItemResponse>
        ) {
            onDataItemsComplete(scsDataItemsResponseMap)
        }

        final override fun onSCSCoolerWriteParameterRequestComplete(
            scsCoolerName: String,
            parameterName: String,
            success: Boolean,
            response: String?
        ) {
            onWriteResult(success, response)
        }
    }

    /**
     * Failure is reported as a null timestamp.
     */
    private abstract inner class TimestampReadCallback : BaseCoolerCallback(), SCSReadBatchTimestampCallback {
        final override fun onFailed() {
            onResult(null)
        }
    }

    /**
     * Failure is reported as an unsuccessful write.
     */
    private abstract inner class TimestampWriteCallback : BaseCoolerCallback(), SCSWriteBatchTimestampCallback {
        final override fun onFailed() {
            onResult(false)
        }
    }

    // ---- Parts of the requests above that the helpers reach ----

    internal val authKeyAttempts: ConcurrentHashMap<String, Int>
        get() = coolerAuthKeyAttempts

    /** A request's error: the next auth key is tried while one is left, and its waiter gets the fallback. */
    private suspend fun CallbackErrorHandler(
        manager: CoolerTrackManager, coolerName: String, e: ScsException,
        event: SCSCoolerCommunicationEvent, callback: BaseCoolerCallback,
    ) {
        // The ring is looked up again from the current bottlerIdKeys rather than reused from the
        // request. onFailed runs only after coolerErrorHandling has returned.
        coolerErrorHandling(e, manager, event, getCoolerAuthKeys(coolerName), coolerName)
        callback.onFailed()
    }

    // Each builds the callback that resumes a request waiting in executeRequestWithTimeout.

    private fun PrebuiltReadCallback(cooler: SCSCooler, manager: CoolerTrackManager): (CancellableContinuation<String?>) -> SCSCoolerCallback =
        { continuation ->
            object : DataItemsCallback() {
                // Every factory below has this shape: it overrides only the hook that carries its
                // result and resumes through resumeOnce.
                override fun onPrebuiltResult(response: String?) = resumeOnce(continuation, response)
            }
        }

    private fun PrebuiltWriteCallback(cooler: SCSCooler, manager: CoolerTrackManager): (CancellableContinuation<String?>) -> SCSCoolerCallback =
        { continuation ->
            object : DataItemsCallback() {
                override fun onPrebuiltResult(response: String?) = resumeOnce(continuation, response)
            }
        }

    private fun RegisterStatusCallback(cooler: SCSCooler, manager: CoolerTrackManager): (CancellableContinuation<Boolean>) -> SCSCoolerCallback =
        { continuation ->
            object : DataItemsCallback() {
                override fun onWriteResult(success: Boolean, response: String?) = resumeOnce(continuation, success)
            }
        }

    private fun MapValueRegistrar(cooler: SCSCooler, manager: CoolerTrackManager, dataItemCode: String): (CancellableContinuation<SCSDataItemResponse?>) -> SCSCoolerCallback =
        { continuation ->
            object : DataItemsCallback() {
                override fun onDataItemsComplete(scsDataItemsResponseMap: Map<String, SCSDataItemResponse>) =
                    resumeOnce(continuation, scsDataItemsResponseMap[dataItemCode])
            }
        }

    private fun ReadBatchTimestampCallback(cooler: SCSCooler, manager: CoolerTrackManager): (CancellableContinuation<Long?>) -> SCSCoolerCallback =
        { continuation ->
            object : TimestampReadCallback() {
                override fun onResult(mostRecentBatchTimestamp: Long?) = resumeOnce(continuation, mostRecentBatchTimestamp)
            }
        }

    private fun WriteBatchTimestampCallback(cooler: SCSCooler, manager: CoolerTrackManager): (CancellableContinuation<Boolean>) -> SCSCoolerCallback =
        { continuation ->
            object : TimestampWriteCallback() {
                override fun onResult(writeSuccessful: Boolean) = resumeOnce(continuation, writeSuccessful)
            }
        }

    /**
     * The isActive check drops a second or late result, such as onFailed after a reply, or a reply
     * after timeout or cancellation, instead of resuming twice, which would throw
     * IllegalStateException.
     */
    private fun <T> resumeOnce(continuation: CancellableContinuation<T>, value: T) {
        if (continuation.isActive) continuation.resume(value)
    }

    /** Store hours read from a cooler are logged; errors and events go where every request's go. */
    private inner class StoreHoursReadCallback(
        private val callback: CoolerListener,
        private val authKeys: List<*>,
        private val coolerName: String,
    ) : SCSCoolerStoreHoursCallback {
        /**
         * The store hours are sent to the listener as text and then to callback.
         */
        override fun onSCSGetStoreHoursRequestComplete(scsCoolerName: String, scsStoreHours: List<SCSStoreHours>) {
            statusListener?.storeCoolerInfo(scsCoolerName, "Store hours read: %s".format(scsStoreHours), false)
            callback.onCoolersUpdated(scsStoreHours)
        }

        override fun onSCSCoolerWriteStoreHoursComplete(scsCoolerName: String) {
        }

        /**
         * The caller hears of the error first; key-ring handling follows in trackScope with the
         * ring captured at request time.
         */
        override fun onCoolerError(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent, eGatewayException: ScsException) {
            callback.onCoolerError(scsCoolerCommunicationEvent, eGatewayException)
            trackScope.launch { coolerErrorHandling(eGatewayException, this@CoolerTrackManager, scsCoolerCommunicationEvent, authKeys, coolerName) }
        }

        override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) {
            trackScope.launch { DataItemsEventHandler(scsCoolerCommunicationEvent, this@CoolerTrackManager, coolerName) }
        }

        override fun onCoolerRawTimestampRetrieved(scsCoolerName: String, timestamp: Long) {
        }

        override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
        }
    }

    /**
     * Names whose scans processScannedDevice ignores, matched exactly; setDontTrackControllerIds
     * replaces the whole set.
     */
    private val dontTrackControllerIds: MutableSet<String> = java.util.Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    override fun setDontTrackControllerIds(controllerIds: Set<String>) {
        dontTrackControllerIds.clear()
        dontTrackControllerIds.addAll(controllerIds)
    }

    /** Connection timeouts in a row, as the service counts them. */
    @Volatile
    private var conTimeoutCount = 0

    override fun setConTimeoutCount(count: Int) {
        conTimeoutCount = count
    }

    /** Per cooler, the activation time of the last remote parameter set written to it. */
    private val activationIds = ConcurrentHashMap<String, Long>()

    /**
     * null when no activation has been recorded for the cooler.
     */
    override fun getActivationId(coolerName: String): Long? = activationIds[coolerName]

    /**
     * Overwrites any earlier value for the cooler.
     */
    override fun setActivationId(coolerName: String, activeAt: Long) {
        activationIds[coolerName] = activeAt
    }

    /** Coolers whose remote parameter updates were handled in this session (store keeper mode). */
    private val processedCoolers: MutableSet<String> = java.util.Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * true adds the name and false removes it; repeating either has no further effect.
     */
    override fun setProcessed(coolerName: String, processed: Boolean) {
        if (processed) processedCoolers.add(coolerName) else processedCoolers.remove(coolerName)
    }

    companion object {
        /**
         * Applies to each request separately, so a prebuilt batch of 4 requests can wait up to 20
         * minutes in total.
         */
        private val REQUEST_TIMEOUT = 5.minutes

        /** The watchdog that clears a connection attempt stuck for timeoutMs. */
        internal suspend fun scheduleConnectionReset(manager: CoolerTrackManager, timeoutMs: Long): Job =
            manager.launchConnectionReset(timeoutMs)

        /**
         * Replaces the stored reference without cancelling the job it held.
         */
        internal fun setConnectionResetJob(manager: CoolerTrackManager, job: Job) {
            manager.connectionResetJob = job
        }
    }

}
