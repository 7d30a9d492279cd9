/*
 * Connects the app's cooler records and command log to the SCS communication SDK. It initializes
 * the SDK with one authentication key and one connection-metadata entry per usable cooler. It
 * builds and submits track, write-setting and factory-test requests. As an SCSCoolerListener, it
 * receives the SDK callbacks for request status, sync, alerts, errors and sessions. Each outgoing
 * request gets its reqIdentifier from a row inserted into commandsRepository, and counts from that
 * log are later reported to coolers and uploaded to the portal. Successful responses are matched
 * against the SDK's range mapping to decide whether they answer a write or an err read, and the
 * outcome is saved as a cooler param.
 */
package com.dravalix.scs.scstracksdk

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSRequest
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackRequestBuilder
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Uses the Context for SDK setup, label lookup and stored timestamps, and the ApiClient for portal
 * uploads. One repository holds coolers and their params; the other is the command log, which
 * supplies request identifiers and counts.
 */
class CoolerTrackManager(
    private val context: Context,
    private val apiClient: ApiClient,
    private val coolersRepository: CoolersRepository,
    private val commandsRepository: CommandsRepository
) : SCSCoolerListener {

    /** set when a device has received full sync from portal **/
    private var hasReceivedFullSync: Boolean = false
    private var cancelBoundsMonitoring = false
    /**
     * Holds a single listener, which each addStatusListener call replaces. coolerError forwards
     * events to it when it is set.
     */
    private var statusListener: StatusListener? = null
    /**
     * Holds the continuations currently suspended inside set. cancel cancels any that are still
     * active and empties the set, and set removes its own entry in a finally block.
     */
    private val activeContinuations = mutableSetOf<CancellableContinuation<Any?>>()
    /**
     * Counts, per cooler name, how many error-code-6 callbacks coolerError has held back instead
     * of reporting.
     */
    private val authKeyAttempts: MutableMap<String, Int> = mutableMapOf()

    // scope used for the SDK callbacks and submitted requests
    private val lifecycleScope: CoroutineScope = HomeController(context = context).lifecycleScope

    /**
     * Runs as soon as the manager is constructed, so AppContext is set up before any method can be
     * called.
     */
    init {
        // initialize the application context singleton
        AppContext.initialize(context)
    }

    /** launches the handler's suspend callbacks **/
    inner class HandlerDispatcher {
        /**
         * Each dispatch method returns without waiting for the handler. The handler's suspend
         * callback runs in its own coroutine launched on lifecycleScope.
         */
        fun dispatchEventsAndStatistics(
            handler: CoolerEventHandler, eventsAndStatistics: SCSCoolerEventsAndStatistics
        ) {
            lifecycleScope.launch {
                handler.onEventsAndStatistics(eventsAndStatistics)
            }
        }

        fun dispatchCode(handler: CoolerEventHandler, code: Int) {
            lifecycleScope.launch {
                handler.onCodeReceived(code)
            }
        }

        fun dispatchText(handler: CoolerEventHandler, first: String, second: String) {
            lifecycleScope.launch {
                handler.onTextReceived(first, second)
            }
        }

        fun dispatchRequestStatus(handler: CoolerEventHandler, requestStatus: SCSRequestStatus) {
            lifecycleScope.launch {
                handler.onRequestStatus(requestStatus)
            }
        }

        fun dispatchReportedEventsAndStatistics(
            handler: CoolerEventHandler, eventsAndStatistics: SCSCoolerEventsAndStatistics
        ) {
            lifecycleScope.launch {
                handler.onReportedEventsAndStatistics(eventsAndStatistics)
            }
        }
    }

    /**
     * Stops bounds monitoring and cancels all pending continuations.
     */
    fun cancel() {
        cancelBoundsMonitoring = true
        // Cancelling an active continuation makes the set call suspended on it end with a
        // CancellationException instead of a response.
        activeContinuations.forEach { continuation ->
            if (continuation.isActive) {
                continuation.cancel()
            }
        }
        // Also drops entries whose continuations had already completed.
        activeContinuations.clear()
    }

    /**
     * Replaces any earlier listener rather than adding another.
     */
    fun addStatusListener(statusListener: StatusListener) {
        this.statusListener = statusListener
    }

    /**
     * Throws RuntimeException right away unless the application object implements
     * SCSSDK.SCSSDKKeyProvider. Otherwise the work runs in a main-dispatcher coroutine, so the SDK
     * is initialized only after this method returns. Any exception from loading coolers,
     * generating keys or the SDK call is only logged.
     */
    fun initialize() {
        if (context.applicationContext is SCSSDK.SCSSDKKeyProvider) {
            // Launches on a freshly created HomeController's scope, not on the lifecycleScope
            // field.
            HomeController(context = context).lifecycleScope.launch(Dispatchers.Main) {
                try {
                    val listOfCoolers = coolersRepository.getListOfCoolers()

                    val listOfCommunicationMetaData = ArrayList<SCSCoolerCommunicationMetaData>()
                    val listOfAuthenticationKeys = ArrayList<ByteArray>()

                    // Adds one key and one metadata entry per usable cooler, so entries at the
                    // same position in the two lists belong to the same cooler.
                    listOfCoolers.forEachIndexed { index, cooler ->
                        val encodedId = if (cooler.edytionNumber?.isNotEmpty() == true) cooler.edytionNumber else cooler.scsName
                        if (encodedId.isNullOrEmpty()) return@forEachIndexed
                        Timber.i("About to authenticate cooler on list: %s", encodedId)

                        // A null password becomes an empty string before the key is generated.
                        val generateAuthenticationKey = GeneratesAuthenticationKey(encodedId, cooler.password ?: "").get()
                        Timber.i("initialize a new communication object $encodedId.")
                        listOfAuthenticationKeys.add(generateAuthenticationKey)

                        // Uses scsName even when the key came from edytionNumber. The third
                        // argument appends the cooler's position in the full repository list, so a
                        // skipped cooler still uses up its index. For example, if only positions 0
                        // and 2 are usable, the values are 00000 and 00002.
                        val scsCoolerCommunicationMetaData = SCSProtoCoolerCommunicationMetaData(
                            SCSProtoCoolerCommunicationType.CHINA_MODBUS, cooler.scsName, "0000$index"
                        )
                        listOfCommunicationMetaData.add(scsCoolerCommunicationMetaData)
                    }
                    // Passes this manager, an SCSCoolerListener, together with both lists.
                    SCSSDK.initialize(context, listOfAuthenticationKeys, listOfCommunicationMetaData, this@CoolerTrackManager)
                } catch (e: Exception) {
                    Timber.Forest.e(e)
                }
            }
        } else {
            throw RuntimeException("Application must implement SCSSDKKeyProvider")
        }
    }

    /**
     * Runs in the background and returns at once. An unknown cooler name ends the coroutine
     * without submitting anything.
     */
    fun startFactoryTest(coolerName: String, partNumber: String) {
        HomeController(context = context).lifecycleScope.launch(Dispatchers.Main) {
            val cooler = coolersRepository.getCoolerFromName(coolerName) ?: return@launch
            val scsCooler = SCSSDK.getScsCooler(cooler)

            val submitTrackRequest =
                FactoryTestBuilder(partNumber, cooler, context).getRequestBuilder()
            scsCooler.submitRequest(submitTrackRequest.build())
            Timber.i("Start Test Request Submitted!")
        }
    }

    /**
     * Looks up label metadata for the setting. If there is none, sendRequest is called with null
     * and nothing is submitted. Otherwise sendRequest becomes the request's customCallback, so the
     * caller hears the result through the SDK rather than from a return value.
     */
    fun submitSetting(cooler: Cooler, settingId: Int, settingValue: Int, sendRequest: (Any?) -> Unit) {
        Timber.i("About to write setting on V2 Controller: %s:%s", settingId, settingValue)

        // get the meta data for this setting from the label map
        val labelMetaData = LabelsMap(context).getLabelMetaData(cooler, settingId)
        if (labelMetaData == null) {
            Timber.i("Label is null - cannot write setting rw %s, err %s", RangeMap.rwBaseOffset, RangeMap.errBaseOffset)
            return onCoolerFailureBasedOnErr(null, sendRequest)
        }
        val scsCooler = SCSSDK.getScsCooler(cooler)
        // Missing rw or err offsets fall back to RangeMap's base offsets. settingValue is narrowed
        // with toByte, so only its low eight bits are sent; for example, 300 becomes 44.
        val submitTrackRequest = WriteSettingRequestBuilder(
            labelMetaData.rw ?: RangeMap.rwBaseOffset, labelMetaData.err
                ?: RangeMap.errBaseOffset, settingValue.toByte(), cooler
        )
        submitTrackRequest.customCallback = sendRequest
        val request = submitTrackRequest.build()
        scsCooler.submitRequest(request)
    }

    /**
     * Calls sendRequest(null) only when the response is null. A non-null response returns without
     * calling the callback.
     */
    fun onCoolerFailureBasedOnErr(coolerUpdatePortalResponse: Any?, sendRequest: (Any?) -> Unit) {
        if (coolerUpdatePortalResponse == null) {
            return onCoolerUpdatePortalFailure(sendRequest)
        }
    }

    /**
     * Reports failure by invoking the callback with null.
     */
    fun onCoolerUpdatePortalFailure(sendRequest: (Any?) -> Unit) = sendRequest(null)

    /**
     * Submits the request and waits for the first response handed to the callback;
     * resumes with [defaultValue] if the submission fails.
     */
    suspend fun set(
        scsCooler: SCSCooler,
        request: SCSRequest,
        defaultValue: Any?,
        sendRequest: ((Any?) -> Unit) -> Unit
    ): Any? {
        // Declared outside the suspend block so the finally clause can remove the continuation
        // from activeContinuations whether set returns, throws or is cancelled.
        var pendingContinuation: CancellableContinuation<Any?>? = null
        return try { coroutineScope {
            // The continuation is registered before anything can resume it, so cancel can reach it
            // for the whole wait.
            suspendCancellableCoroutine<Any?> { continuation ->
                pendingContinuation = continuation
                activeContinuations.add(continuation)
                // Ensures only one resume happens. Whichever of the response callback or the
                // ScsException path wins compareAndSet resumes the continuation; the other is
                // ignored.
                val completed = AtomicBoolean()

                // sendRequest receives the resuming callback, and whatever value it passes to that
                // callback becomes set's result.
                sendRequest { response ->
                    if (completed.compareAndSet(false, true)) {
                        ContinuationUtils.resumeIfActive(continuation, response)
                    }
                }

                // The submit runs as a child of coroutineScope on the main dispatcher. Only
                // ScsException becomes defaultValue; any other exception fails the child and is
                // rethrown from coroutineScope.
                launch(Dispatchers.Main) {
                    try {
                        scsCooler.submitRequest(request)
                    } catch (e: ScsException) {
                        Timber.Forest.e(e)
                        if (completed.compareAndSet(false, true)) {
                            ContinuationUtils.resumeIfActive(continuation, defaultValue)
                        }
                    }
                }
            }
        } } finally {
            pendingContinuation?.let { activeContinuations.remove(it) }
        }
    }

    /**
     * Returns immediately without suspending. The response reaches callback through
     * customCallback, and sendRequest is called only on failure. On any exception, both
     * sendRequest and callback receive null.
     */
    fun sendRequestAndAwait(
        cooler: Cooler, methodName: String, sendRequest: (Any?) -> Unit, callback: (Any?) -> Unit
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val scsCooler = SCSSDK.getScsCooler(cooler)
                val submitTrackRequest = createSubmitRequest(cooler, methodName)
                submitTrackRequest.customCallback = callback

                Timber.i("About to send track request. %s %s", cooler.scsName, methodName)
                scsCooler.submitRequest(submitTrackRequest.build())
            } catch (e: ScsException) {
                Timber.Forest.e(e)
                sendRequest(null)
                callback(null)
            } catch (e: Exception) {
                Timber.Forest.e(e)
                sendRequest(null)
                callback(null)
            }
        }
    }

    fun reportCounts() {
        // Ensure that when we re-establish the connection we report the data in order to correct any
        // inconsistency between the data on portal and the values stored in a cooler
        HomeController(context = context).lifecycleScope.launch(Dispatchers.Main) {
            // Runs once per stored cooler. Each iteration logs before it can be skipped.
            coolersRepository.getListOfCoolers().forEach { cooler ->

                Timber.i("About to report counts. %s", cooler.scsName)

                // The counts come from the whole command log without filtering by cooler, so every
                // cooler is sent the same two totals.
                val scsCommands = commandsRepository.getCommands().count().toLong()
                val scsSuccessfulCommands = commandsRepository.getSuccessfulCommands().count().toLong()
                // Null lid counters default to 0. All four Long values are narrowed with toInt
                // when stored.
                val foundLid = cooler.foundLid ?: 0L
                val unknownLid = cooler.unknownLid ?: 0L

                val coolerEventsAndStatistics = SCSCoolerEventsAndStatistics().apply {
                    this.totalCommands = scsCommands.toInt()
                    this.successfulCommands = scsSuccessfulCommands.toInt()
                    this.foundLid = foundLid.toInt()
                    this.cannotFoundLid = unknownLid.toInt()
                }
                Timber.i(
                    "CoolerEventsAndStatistics report: %s %s %s %s. %s", scsCommands, scsSuccessfulCommands, foundLid, unknownLid, ThreadUtils.describeThread()
                )

                // Coolers without an scsName, and every cooler when both command counts are zero,
                // are skipped after the statistics object has been built.
                cooler.scsName ?: return@forEach
                if (scsCommands == 0L && scsSuccessfulCommands == 0L) return@forEach
                val scsCooler = SCSSDK.getScsCooler(cooler)
                Timber.i("About to report counts %d %d. %s", scsCommands, scsSuccessfulCommands, ThreadUtils.describeThread())
                scsCooler.reportEventsAndStatistics(coolerEventsAndStatistics)
            }
        }
    }

    /** use this method for one time commands sent from the app **/
    fun submitAppRequest(isUpdateCommand: Boolean, cooler: Cooler, methodName: String) {
        val scsCooler = SCSSDK.getScsCooler(cooler)
        // The builder is created, and its row inserted into the command log, before the coroutine
        // starts. The elvis return covers the nullable result of the SCSCooler overload.
        val submitTrackRequest = createSubmitRequest(scsCooler, methodName, isUpdateCommand) ?: return
        // Exceptions from submitRequest are only logged; the caller gets no signal.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                Timber.i("About to submit request. %s %s", scsCooler.scsCoolerName(), ThreadUtils.describeThread())
                scsCooler.submitRequest(submitTrackRequest.build())
            } catch (e: ScsException) {
                Timber.Forest.e(e)
            } catch (e: Exception) {
                Timber.Forest.e(e)
            }
        }
    }

    /** create a track request based on the payload sent from the scs portal **/
    fun createSubmitRequest(
        cooler: Cooler, methodName: String, isUpdateCommand: Boolean = false
    ): SCSTrackRequestBuilder {
        // Every call inserts a command row, and that row's id, narrowed to Int, becomes
        // reqIdentifier. Building a request therefore writes to the log even if the request is
        // never submitted.
        val scsCommand = TrackCommand().commandName(methodName).build()

        val submitRequest = SCSTrackRequestBuilder(cooler.scsName).apply {
                willReceiveResponse = true
                track = scsCommand.track
                start = scsCommand.start
                // Narrowed to a byte, so a block count above 127 wraps to a negative value.
                lengthInBytes = scsCommand.lengthInBlocks.toByte()
                headers = scsCommand.headers
                body = scsCommand.body
                scsRequestType = scsCommand.requestType
                reqIdentifier = commandsRepository.insert(
                    scsCommand.requestName,
                    scsCommand.requestType.name,
                    isUpdateCommand
                ).toInt()
            }
        return submitRequest
    }

    /**
     * Sets the same fields as the Cooler overload but addresses the request by
     * scsCoolerIdentifier. Despite its nullable return type, this body always returns a builder.
     */
    fun createSubmitRequest(
        scsCooler: SCSCooler, methodName: String, isUpdateCommand: Boolean = false
    ): SCSTrackRequestBuilder? {
        val scsCommand = TrackCommand().commandName(methodName).build()

        val submitRequest = SCSTrackRequestBuilder(scsCooler.scsCoolerIdentifier()).apply {
                willReceiveResponse = true
                this.track = scsCommand.track
                this.start = scsCommand.start
                this.lengthInBytes = scsCommand.lengthInBlocks.toByte()
                headers = scsCommand.headers
                body = scsCommand.body
                scsRequestType = scsCommand.requestType
                reqIdentifier = commandsRepository.insert(
                    scsCommand.requestName,
                    scsCommand.requestType.name,
                    isUpdateCommand
                ).toInt()
            }
        return submitRequest
    }


    /**
     * The payload from the SDK is not read. The upload is rebuilt from the command-log counts.
     */
    override fun syncEventsAndStatistics(eventsAndStatistics: SCSCoolerEventsAndStatistics?) {
        Timber.i("Received events and statistics")
        SubmitStatisticsCoroutine(lifecycleScope, apiClient, commandsRepository).invoke()
    }

    /**
     * Takes its scope and dependencies as parameters, so it holds no reference to the manager.
     */
    class SubmitStatisticsCoroutine(
        private val lifecycleScope: CoroutineScope,
        private val apiClient: ApiClient,
        private val commandsRepository: CommandsRepository
    ) {
        /** submit statistics to portal on callback from SDK **/
        fun invoke() {
            lifecycleScope.launch(Dispatchers.Main) {
                // Sets only totalCommands and successfulCommands, unlike reportCounts, which also
                // adds the lid counters.
                val scsCommands = commandsRepository.getCommands().count().toLong()
                val scsSuccessfulCommands = commandsRepository.getSuccessfulCommands().count().toLong()

                // Ensure that when we re-establish the connection we report the data in order to correct any
                // inconsistency between the data on portal and the values stored in a cooler
                val scsEventsAndStatistics = SCSCoolerEventsAndStatistics().apply {
                    this.totalCommands = scsCommands.toInt()
                    this.successfulCommands = scsSuccessfulCommands.toInt()
                }
                // Sends the default time zone id and its raw UTC offset in milliseconds, which
                // excludes daylight saving. Empty-string and zero fallbacks cover a missing zone.
                val sendCooler = apiClient.sendCommunicationEventsAndStatistics(
                    scsEventsAndStatistics,
                    TimeZone.getDefault()?.id ?: "",
                    TimeZone.getDefault()?.rawOffset ?: 0
                )
                Timber.i(sendCooler.toString())
            }
        }
    }

    /**
     * Only a success status is parsed. Every other status is logged with its exception.
     */
    override fun onRequestStatus(scsRequestStatus: SCSRequestStatus?) {
        lifecycleScope.launch(Dispatchers.Main) {
            val errorString = scsRequestStatus?.exception.toString()
            Timber.i("Received request updates. %s %s",
                scsRequestStatus?.request?.scsCoolerIdentifier() ?: "Track Cooler is null",
                errorString
            )
            when (scsRequestStatus!!.status) {
                SCSRequestStatus.RequestStatus.RequestStatusSuccessResponseReceived -> {
                    Timber.Forest.e("Received a successful request @@@@@@@@@@@@@@@@@@")

                    try {
                        // Wraps the status so the response bytes, response string and headers can
                        // be read.
                        val trackRequestStatus = SCSTrackRequestStatus(scsRequestStatus)
                        trackRequestStatus.errorCode

                        Timber.Forest.e("cooler response %s", trackRequestStatus.responseString())

                        // Looks up the range mapping for the cooler that sent the request. A
                        // mapping without a value cooler ends handling before any param is
                        // written.
                        val rangeMap = SCSSDK.getRangeMapping(
                            scsRequestStatus.request.scsCoolerIdentifier()
                        )
                        // always used for any write request
                        if (rangeMap.value == null) {
                            Timber.i("Could not find a matching coolerparam from range map: %s %s", badBytesToHexString(trackRequestStatus.response()), trackRequestStatus.responseString()
                            )
                            return@launch
                        }

                        processWriteCoolerParamResponse(
                            rangeMap, trackRequestStatus, scsRequestStatus
                        )
                    } catch (e: Exception) {
                        Timber.Forest.e(e)
                    }
                }
                else -> {
                    Timber.Forest.e("received request status %s %s",
                        scsRequestStatus.status,
                        scsRequestStatus.exception
                    )
                }
            } // end when
        }
    }

    /** called after writing to a coolerparam **/
    private fun processWriteCoolerParamResponse(
        rangeMap: RangeMap<Cooler>, trackRequestStatus: SCSTrackRequestStatus, scsRequestStatus: SCSRequestStatus
    ) {
        // parse the err and rw response

        val errCommandIndex = commandIndexFromResponse(trackRequestStatus.response(), trackRequestStatus.headers, rangeMap.errBaseOffset)
        // Both lookups search the same response bytes and headers, one for the err base offset and
        // one for the rw base offset.
        val rwCommandIndex = commandIndexFromResponse(trackRequestStatus.response(), trackRequestStatus.headers, rangeMap.rwBaseOffset)

        // Only a missing err index, returned as -1, aborts. A missing rw index just fails the
        // first comparison below.
        if (errCommandIndex == -1) {
            Timber.i("Could not find the correct index in response. rangeMap errBaseOffset : %s", rangeMap.errBaseOffset)
            return
        }

        val message: CharSequence
        // The rw match is checked first, so a response that matches both offsets is handled as a
        // read-back of the written value.
        if (rangeMap.rwBaseOffset == rwCommandIndex) {
            // we are writing to the coolerparam
            trackRequestStatus.exception = null
            processReadResponse(rangeMap, rangeMap.value!!, scsRequestStatus.request, trackRequestStatus)
            return
        } else if (rangeMap.errBaseOffset == errCommandIndex) {

            // Records the byte at the err index as the request's exception byte and stores it as
            // the param's signed decimal string. For example, 0x81 is stored as "-127".
            val errByte = trackRequestStatus.response()[errCommandIndex]
            scsRequestStatus.request.setExceptionByte(errByte.toInt())

            // setting the response on the cooler param. very similar to how we do it in 'processReadResponse'
            val coolerParamElement = rangeMap.value!!.readResponse
            coolerParamElement?.value = errByte.toString()
            coolerParamElement?.cooler = rangeMap.value
            SCSSDK.coolersRepository?.saveOrUpdateCoolerParam(coolerParamElement)
            Timber.i(
                "Successfully processed a write request: %s %s %s", errByte, SCSBytesUtil.encodeHexString(scsRequestStatus.request.requestIdentifier()), coolerParamElement.toString()
            )
            message = String.format("Received a response from err %s", rangeMap.title?.title)
            onCoolerParamsLabelUpdate(message, rangeMap.value)
            return
        } else {
            Timber.Forest.e("We can't find out what this response is for or error handle it!")
            // An unmatched response is only logged, with its bytes in hex as the message.
            message = String.format("@@@@@@@@@@@@@@@@@@ %s",  SCSBytesUtil.encodeHexString(trackRequestStatus.response()))
        }

        // Reached only from the unmatched branch, because both other branches return earlier.
        onCoolerParamsLabelUpdate(message, rangeMap.value)
    }

    private fun processReadResponse(
        rangeMap: RangeMap<Cooler>, cooler: Cooler, request: SCSRequest, trackRequestStatus: SCSTrackRequestStatus
    ) {
        // A null or empty response ends processing before anything is set or saved.
        val slaveResponse = trackRequestStatus.response() ?: return
        if (slaveResponse.isEmpty()) {
            Timber.i("Slave response is empty. Can't process empty response.")
            return
        }

        Timber.i("Received a successful response.")
        // When the mapping asks for it and there is no exception, a two-byte response is widened
        // to three bytes. Byte 0 is copied, byte 1 moves to index 2, and index 1 stays zero. For
        // example, [0x05, 0x2A] becomes [0x05, 0x00, 0x2A].
        if (rangeMap.minusOneArrayForMatchingSCSDTREProtocol && (trackRequestStatus.exception == null) && (slaveResponse.size == 2)) {
            val translatedBytes = ByteArray(3)
            System.arraycopy(slaveResponse, 0, translatedBytes, 0, 1)
            translatedBytes[2] = slaveResponse[slaveResponse.lastIndex]
            Timber.i("Attempt to update response to match format requirement: %s.  %s", badBytesToHexString(slaveResponse), badBytesToHexString(translatedBytes)
            )

            request.setResponse(translatedBytes)
        } else {
            request.setResponse(slaveResponse)
        }

        // setting the response on the cooler param
        val coolerParamElement = cooler.readResponse
        coolerParamElement?.value = trackRequestStatus.responseString()
        coolerParamElement?.cooler = cooler
        // Without a readResponse param the method stops here, so updateWasChanged and the message
        // are skipped.
        SCSSDK.coolersRepository?.saveOrUpdateCoolerParam(coolerParamElement ?: return)

        coolersRepository.updateWasChanged(cooler)

        Timber.i("Successfully processed read request %s", coolerParamElement?.label?.title)
        val message = String.format("Received a response from %s", when {
            // Uses the label of the cooler's last param, not necessarily the one just saved. Falls
            // back to "??" when the list is null or empty.
            !cooler.coolerParams.isNullOrEmpty() -> cooler.coolerParams!![cooler.coolerParams!!.size - 1].label?.title
            else -> "??"
        })
        onCoolerParamsLabelUpdate(message, cooler)
    }

    /** logs that a cooler param has been updated **/
    private fun onCoolerParamsLabelUpdate(message: CharSequence, cooler: Cooler?) {
        Timber.i(message.toString())
    }

    /**
     * Each step runs even if an earlier one fails. The timestamp write and the helper call are
     * guarded separately, then alert registration and a count report follow.
     */
    override fun coolerSyncCompleted(scsSync: SCSSync?) {
        Timber.i("Received Full Sync Completed")

        // capture a successful sync from the portal
        if (scsSync?.resetSuccessful == true) {
            // Only a successful reset records the current UTC stamp under this key.
            try {
                val hasCalledFullResetSuccessfulKey = "hasCalledFullResetSuccessfulKey"
                epoWrite(context, hasCalledFullResetSuccessfulKey, String.format(Date().getUTCStamp()))
            } catch (e: Exception) {
                Timber.Forest.e(e)
            }
        }

        try {
            coolerSyncCompletedHelper(scsSync)
        } catch (e: Exception) {
            Timber.Forest.e(e)
        }

        registerForDataArrivedAlert()
        reportCounts()
    }

    override fun coolerDataArrivedAlert(scsDataArrivedAlert: SCSDataArrivedAlert?) {
        Timber.i("Received data arrived alert")

        // always start receiving streaming alerts
        val coolerIdentifier = scsDataArrivedAlert!!.coolerIdentifier()
        // Splits the identifier by position: characters 0–9 give the old id, 10–19 the new id, and
        // 10–29 the longer new id. Each is null when the identifier is too short; a 15-character
        // identifier yields only the old id.
        var oldIdentifier = if (coolerIdentifier == null || coolerIdentifier.length < 10) null else coolerIdentifier.substring(0, 10)
        var newIdentifier = if (coolerIdentifier.isNullOrEmpty() || coolerIdentifier.length < 20) null else coolerIdentifier.substring(10, 20
        )
        val newCoolerIdentifier = if (coolerIdentifier.isNullOrEmpty() || coolerIdentifier.length < 30) null else coolerIdentifier.substring(10, 30)
        // String templates print a null newIdentifier as the text null, for example null-2.
        val withCheckDigit = "$newIdentifier-2"
        val genericIdentifier = "$newIdentifier-0000"
        val withGenericCheckDigit = "$newIdentifier-0-0000"
        // While hasReceivedFullSync is false, both ids become the full identifier, so the first
        // rename maps it to itself.
        if (!hasReceivedFullSync) {
            oldIdentifier = scsDataArrivedAlert.coolerIdentifier()
            newIdentifier = scsDataArrivedAlert.coolerIdentifier()
        }

        // The renames run in this fixed order on a new plain thread. The method starts streaming
        // alerts without waiting for them to finish.
        Thread {
            coolersRepository.renameCooler(oldIdentifier, newIdentifier)

            coolersRepository.renameCooler(newIdentifier, oldIdentifier)
            coolersRepository.renameCooler(oldIdentifier, withCheckDigit)

            coolersRepository.renameCooler(newCoolerIdentifier, genericIdentifier)

            coolersRepository.renameCooler(withCheckDigit, withGenericCheckDigit)
            coolersRepository.renameCooler(genericIdentifier, oldIdentifier)
        }.start()

        SCSSDK.startReceivingStreamingAlerts(scsDataArrivedAlert!!)
    }

    override fun coolerError(coolerCommunicationException: ScsException?, event: SCSCoolerCommunicationEvent?) {
        // Returns before logging or notifying the listener when the SDK's repository is
        // unavailable.
        val coolersList = SCSSDK.coolersRepository?.listOfCoolers() ?: return
        val coolerName = event!!.coolerName!!
        lifecycleScope.launch(Dispatchers.Main) {
            Timber.i("updateCoolerIdentifierOnController onCoolerError: %s %s %s. On Thread: %s",
                coolerCommunicationException!!.errorCode,
                coolerCommunicationException.toString(),
                this.toString(),
                ThreadUtils.describeThread()
            )

            when (coolerCommunicationException.errorCode) {
                // Holds back code 6 until the per-name count reaches the cooler count minus one.
                // With three coolers, the first two code-6 errors for a name are held back, and
                // the third is reported.
                6 -> {
                    // try the next authentication key before reporting the error
                    val attemptCount = authKeyAttempts[event.coolerName] ?: 0
                    if (attemptCount < coolersList.size - 1) {
                        authKeyAttempts[event.coolerName] = attemptCount + 1
                        return@launch
                    }
                }
                // These codes pass false for both flags to updateFlags before the listener is
                // notified.
                1, 17, 30, 32, 34, 9, 10, 38, 39 -> updateConnectionCount(coolerName, false, false)
            }

            // Reached for every code except a held-back code 6.
            statusListener?.handleCoolerEvent(event, coolerCommunicationException)
        }
    }

    /**
     * Suspend wrapper so the error path can write flags from its coroutine.
     */
    private suspend fun updateConnectionCount(coolerName: String, isAppUsed: Boolean, isBleCE: Boolean) {
        coolersRepository.updateFlags(coolerName, isAppUsed, isBleCE)
    }

    /** on opening a session, record if an app or not is used to record the connection **/
    override fun coolerSessionStarted(
        scsCoolerStartSessionEvent: SCSCoolerStartSessionEvent?
    ) {
        Timber.i("coolerSessionStarted: %s",  " coolerName: " + scsCoolerStartSessionEvent!!.coolerName + " isAppUsed: " + scsCoolerStartSessionEvent.isAppUsed + " isBLECE: " + scsCoolerStartSessionEvent.isBleCE
        )
        // Events without a cooler name are logged but not stored.
        val coolerName = scsCoolerStartSessionEvent.coolerName ?: return
        val isAppUsed = scsCoolerStartSessionEvent.isAppUsed
        val isBleCE = scsCoolerStartSessionEvent.isBleCE
        // Main.immediate runs the update straight away when already on the main thread, instead of
        // posting it.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            coolersRepository.updateFlags(coolerName, isAppUsed, isBleCE)
        }
    }

}
