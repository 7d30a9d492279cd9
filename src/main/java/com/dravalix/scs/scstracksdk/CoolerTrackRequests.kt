package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilities
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommandCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSDataItemResponse
import com.dravalix.scs.scscommunicationsdk.SCSReadDataItemsRequest
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSWriteParameterRequestBuilder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import logging.AppLog

// The steps of CoolerTrackManager's requests: what each result of the cooler becomes.

/** A cooler connected (or dropped): its stored row records it, which the connection count reads. */
internal suspend fun SessionStartCoroutine(manager: CoolerTrackManager, coolerName: String, connected: Boolean, errored: Boolean) {
    manager.coolersRepository.updateFlags(coolerName, connected, errored)
}

internal suspend fun StatisticsReportCoroutine(callbacks: CoolerCallbacks, stats: SCSCoolerEventsAndStatistics) =
    callbacks.syncEventsAndStatistics(stats)

internal suspend fun SubmitStatisticsCoroutine(callbacks: CoolerCallbacks, stats: SCSCoolerEventsAndStatistics) =
    callbacks.reportEventsAndStatistics(stats)

internal suspend fun IdentifierUpdateCoroutine(callbacks: CoolerCallbacks, newName: String, registerValue: String) =
    callbacks.renameCooler(newName, registerValue)

internal suspend fun CoolerIdCoroutine(callbacks: CoolerCallbacks, blockCount: Int) = callbacks.fetchSetting(blockCount)

internal suspend fun RequestStatusCoroutine(callbacks: CoolerCallbacks, status: SCSRequestStatus) = callbacks.onRequestStatus(status)

/** Submits a track request; a refused request is only logged, as the other submissions are. */
internal fun TrackRequestSubmitCoroutine(cooler: SCSCooler, builder: SCSTrackRequestBuilder) {
    try {
        AppLog.info("About to submit track request to: %s. On Thread: %s", cooler.scsCoolerName(), ThreadInfo.describeThread())
        cooler.submitRequest(builder.build())
    } catch (e: ScsException) {
        AppLog.error(e)
    }
}

/** The data items read from a cooler go to the handler as CoolerDataItems. */
internal suspend fun DataItemsReader(
    coolerName: String,
    request: SCSReadDataItemsRequest,
    handler: CoolerCommandHandler,
    status: Int,
    responses: Map<String, SCSDataItemResponse>,
    manager: CoolerTrackManager,
) {
    AppLog.info("Read data items of %s (%s): status %s, %s items", coolerName, request, status, responses.size)
    handler.sendCommand(coolerName, responses.values.map { manager.toDataItem(it) }, status)
}

/** Link errors during a parameter read: auth keys are tried in turn before the handler is told. */
internal suspend fun ParameterErrorHandler(
    manager: CoolerTrackManager,
    coolerName: String,
    error: ScsException,
    event: SCSCoolerCommunicationEvent,
    authKeys: List<*>,
    handler: CoolerCommandHandler,
) {
    if (error.errorCode == 6) {
        val attempts = manager.authKeyAttempts[event.coolerName] ?: 0
        if (attempts < authKeys.size - 1) {
            manager.authKeyAttempts[event.coolerName] = attempts + 1
            return
        }
    }
    manager.updateConnectionCount(coolerName, false, false)
    handler.handleEvent(event, error)
}

/** Connection changes during a request keep the connection count and the stored state right. */
internal suspend fun DataItemsEventHandler(event: SCSCoolerCommunicationEvent, manager: CoolerTrackManager, coolerName: String) {
    when (event.coolerEventType) {
        SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER ->
            manager.statusListener?.updateCoolerState(event.coolerName, ConnectionState.CONNECTING)
        SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> manager.updateConnectionCount(coolerName, true, false)
        SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {
            manager.updateConnectionCount(coolerName, false, false)
            manager.coolerMap.remove(event.coolerName)
            manager.statusListener?.setCoolerFlags(coolerName, false, false)
        }
        SCSCoolerEventTypes.REQUEST_IGNORED ->
            manager.statusListener?.storeCoolerInfo(event.coolerName, event.processingEventDescription, false)
        else -> Unit
    }
}

internal suspend fun CallbackEventHandler(event: SCSCoolerCommunicationEvent, manager: CoolerTrackManager, coolerName: String) =
    DataItemsEventHandler(event, manager, coolerName)

/** Resumes executeCommand with the controller's answer; a failure resumes it with false. */
internal class CommandCallback(
    private val continuation: Continuation<Boolean>,
    private val manager: CoolerTrackManager,
    private val authKeys: List<*>,
    private val coolerName: String,
) : SCSCoolerCommandCallback {
    private var resumed = false

    @Synchronized
    private fun resume(result: Boolean) {
        if (!resumed) {
            resumed = true
            continuation.resume(result)
        }
    }

    override fun onCommandExecuted(commandId: String, isSuccess: Boolean, isPendingDueToBeaconDisabled: Boolean) {
        AppLog.info("Command %s on %s executed: %s", commandId, coolerName, isSuccess)
        resume(isSuccess)
    }

    override fun onCoolerError(coolerCommunicationEvent: SCSCoolerCommunicationEvent, exception: ScsException) {
        manager.trackScope.launch {
            coolerErrorHandling(exception, manager, coolerCommunicationEvent, authKeys, coolerName)
        }
        resume(false)
    }

    override fun onCoolerEvent(coolerCommunicationEvent: SCSCoolerCommunicationEvent) {
        manager.trackScope.launch { DataItemsEventHandler(coolerCommunicationEvent, manager, coolerName) }
    }

    override fun onCoolerRawTimestampRetrieved(timeStamp: String, dateTimeLong: Long) {
    }

    override fun onSCSGetCapabilitiesRequestComplete(result: SCSCoolerCapabilities) {
    }
}

/**
 * Writes the pending registers one request at a time; WriteParamsCallback counts the answers and
 * reports the batch done to the status listener.
 */
internal suspend fun CoolerRegisterWriter(
    isRegisterLoad: Boolean,
    manager: CoolerTrackManager,
    coolerName: String,
    registers: List<CoolerRegisterEntity>,
) {
    val cooler = manager.getCooler(coolerName)
    if (cooler == null || registers.isEmpty()) {
        manager.statusListener?.storeCoolerInfo(coolerName, "WRITE_PARAMS cooler not found: $coolerName", true)
        return
    }
    cooler.registerCallback(WriteParamsCallback(0, manager, registers, isRegisterLoad, coolerName, registers))
    registers.forEachIndexed { index, register ->
        val builder = SCSWriteParameterRequestBuilder(manager.getAuthorisation(coolerName), System.currentTimeMillis(), true, -1)
            .parameterId(register.registerName)
        // The write command found for the value (displayValue) goes as the prebuilt request.
        register.displayValue?.takeIf { it.isNotEmpty() }?.let { builder.prebuiltRequest(it) }
        val value = register.registerValue
        value.toFloatOrNull()?.let { builder.parameterValue(it) } ?: builder.parameterValue(value)
        submitWriteParam(manager, coolerName, cooler, registers, index, builder)
    }
}

/** Counts a connection attempt for the cooler, under the names the error handler gives the two flags. */
internal suspend fun CoolerTrackManager.updateConnectionCount(coolerName: String, success: Boolean, errored: Boolean) =
    updateConnectionCount(coolerName, success, errored)
