package app.track

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.CoolerEventEntity
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.Scst_BluetoothState
import com.dravalix.scs.scstracksdk.Scst_LocationState
import com.dravalix.scs.scstracksdk.Scst_OperationState
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.TrackStatusCode
import com.dravalix.scs.scstracksdk.UploadState
import kotlinx.coroutines.launch

// Several helpers of this package call the service's extension functions with the service as
// first argument; these forward such calls.

internal fun logCoolerEvent(
    service: TrackService, scsCoolerId: Long?, scsCoolerName: String, bottlerAssetName: String?,
    coolerEventType: SCSCoolerEventTypes, message: String, isError: Boolean, eventTimestamp: Long,
) = service.logCoolerEvent(scsCoolerId, scsCoolerName, bottlerAssetName, coolerEventType, message, isError, eventTimestamp)

internal suspend fun notifyStateChange(
    service: TrackService, eventTypeId: CoolerEventType, coolerName: String, description: String,
    success: Boolean, active: Boolean, progressPercentage: Int,
) = service.notifyStateChange(eventTypeId, coolerName, description, success, active, progressPercentage)

internal suspend fun notifyOperationStateChange(
    service: TrackService, currentState: Scst_OperationState, description: String, logged: Boolean, errorState: Boolean,
) = service.notifyOperationStateChange(currentState, description, logged, errorState)

internal suspend fun notifyLocationStateChange(
    service: TrackService, currentState: Scst_LocationState, description: String, logged: Boolean, errorState: Boolean,
) = service.notifyLocationStateChange(currentState, description, logged, errorState)

internal suspend fun notifyBluetoothStateChange(
    service: TrackService, state: Scst_BluetoothState, message: String, logged: Boolean, isError: Boolean,
) = service.notifyBluetoothStateChange(state, message, logged, isError)

internal suspend fun notifyCoolerEvent(
    service: TrackService, trackStatusCode: CoolerEventType, coolerName: String, message: String, notify: Boolean, sound: Boolean,
) = service.notifyCoolerEvent(trackStatusCode, coolerName, message, notify, sound)

internal suspend fun trackProcessingComplete(service: TrackService, coolerName: String) = service.trackProcessingComplete(coolerName)

internal suspend fun saveProgressEvent(service: TrackService, coolerEvent: CoolerEventEntity) = service.saveProgressEvent(coolerEvent)

internal suspend fun sendDisconnectedAppEvent(service: TrackService, coolerName: String, bottlerAssetName: String) =
    service.sendDisconnectedAppEvent(coolerName, bottlerAssetName)

internal suspend fun sendUploadState(service: TrackService, state: UploadState, storeEvent: Boolean) =
    service.sendUploadState(state, storeEvent)

internal suspend fun buildNotificationText(service: TrackService) = service.buildNotificationText()

internal suspend fun scheduleNextScan(service: TrackService, timeoutMs: Long) = service.scheduleNextScan(timeoutMs)

internal fun updateConTimeoutCount(service: TrackService, increment: Boolean) = service.updateConTimeoutCount(increment)

internal fun restartBluetoothScanning(service: TrackService, delay: Int, forceScan: Boolean) =
    service.restartBluetoothScanning(delay, forceScan)

/** An event without an exception has nothing to handle. */
internal suspend fun processCoolerDataEvent(
    service: TrackService, event: SCSCoolerCommunicationEvent, causedBy: ScsException?, bottlerName: String?, startedAt: Long,
) {
    causedBy?.let { service.processCoolerDataEvent(event, it, bottlerName, startedAt) }
}

// Helpers called through the name of the file that holds them.

internal object ScanRoutines {
    fun hasScanPermission(service: TrackService) = service.hasScanPermission()

    fun startScanning(service: TrackService, delayMs: Int, forceStart: Boolean) = service.startScanning(delayMs.toLong(), forceStart)

    suspend fun notifyCoolerEvent(
        service: TrackService, trackStatusCode: CoolerEventType, coolerName: String, message: String, logged: Boolean, isError: Boolean,
    ) = service.notifyCoolerEvent(trackStatusCode, coolerName, message, logged, isError)
}

internal object TrackCommands {
    suspend fun startTrack(
        service: TrackService, coolerName: String?, cooler: CoolerEntity, operatorTag: String?, minSeconds: Long, useHardLimit: Boolean,
    ) = app.track.startTrack(service, coolerName ?: cooler.scsCoolerName, cooler, operatorTag ?: "", minSeconds, useHardLimit)
}

internal object ClaimTracker {
    fun notifyUnclaimedCoolerName(service: TrackService, scsCoolerName: String) = service.notifyUnclaimedCoolerName(scsCoolerName)

    suspend fun startTrackInfoOnlyProcess(service: TrackService, scsCoolerName: String, repeatEveryMillis: Long, autoReconnect: Boolean) =
        app.track.startTrackInfoOnlyProcess(service, scsCoolerName, repeatEveryMillis, autoReconnect)
}

/**
 * The visit steps of a tracking cycle: a scan with coolers in range asks for a location, and the
 * cycle ends once the location search is over.
 */
internal object VisitRecord {
    fun recordVisit(service: TrackService) {
        service.trackSDKCoroutineScope.launch { service.requestGpsSearch() }
    }

    fun record(service: TrackService) {
        service.trackSDKCoroutineScope.launch { service.requestGpsSearch() }
    }

    suspend fun checkVisit(service: TrackService) = service.finishTrackingCycle()
}

/** A connection timeout with a good signal counts towards the Bluetooth restart. */
internal fun recordSignalReading(service: TrackService, increment: Boolean) = service.updateConTimeoutCount(increment)

/**
 * A cooler whose track failed waits as stopped while it stays in range; once it has not been seen
 * for a while the stale-cooler sweep makes it ready again.
 */
internal suspend fun TrackService.markCoolerFailed(coolerName: String) =
    coolersRepository.updateWithParam(coolerName, ControllerState.StoppedState)

/** The log code of a cooler event. */
internal object CoolerEventParams {
    fun forType(type: CoolerEventType) = type.toCoolerLogEvent()
}

internal fun TrackStatusCode.code(): Int = code

internal fun initialiseScheduledJobs(service: TrackService) = service.initialiseScheduledJobs()

internal suspend fun CoolerCompletionCoroutine(
    stats: SCSCoolerEventsAndStatistics, service: TrackService, eventToDeleteTime: Long, coolerName: String,
) = coolerCompletionCoroutine(stats, service, eventToDeleteTime, coolerName)
