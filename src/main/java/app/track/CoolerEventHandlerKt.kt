/*
 * Turns a failed cooler communication, an ScsException carrying an integer error code, into cooler
 * bookkeeping on TrackService. processCoolerEvent and processCoolerDataEvent load the stored
 * cooler record, take the bottler name and cooler id from it, branch on the error code, and always
 * end by releasing the device through releaseDeviceSuspend. Along the way they update repository
 * state, write event logs and progress events, and send listener notifications. Shared service
 * collections carry state between calls: coolerEventListeners, failedMacAddresses, statusListeners
 * and coolerSessions. A code 17 in the data path adds a marker to statusListeners, and a later
 * code 30 for the same cooler consumes it.
 */
package app.track

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerEventEntity
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.ProgressEvent
import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import logging.Logger2
/**
 * Public entry point that only forwards to the private releaseDeviceSuspend, so outside callers
 * get the same not-complete check and listener removal used at the end of both handlers.
 */
suspend fun TrackService.releaseDevice(
    coolerName: String,
    bottlerName: String?,
    dataDownloaded: Boolean,
    errorCode: Int,
) = releaseDeviceSuspend(coolerName, bottlerName, dataDownloaded, errorCode)

suspend fun TrackService.processCoolerEvent(
    event: SCSCoolerCommunicationEvent,
    causedBy: ScsException,
    bottlerName: String?,
    startedToLookForDeviceAt: Long,
) {
    // Starts as the caller's bottler name and is replaced by the stored record's
    // nonBlankBottlerAssetName whenever a record exists, so the stored value wins over the
    // argument.
    var effectiveBottlerName = bottlerName
    val coolerName = event.coolerName

    // The stored record is loaded here and that copy is used below. Null means the cooler had no
    // stored record.
    val coolerEntity = coolersRepository.loadWithState(coolerName)
    var coolerId: Long? = null

    // With no stored record the opening log carries a null id, an empty bottler name and the time
    // the search started. With a record it uses the stored id, name and bottler, stamped with the
    // current synced time.
    if (coolerEntity == null) {
        logCoolerEvent(
            null,
            coolerName,
            "",
            SCSCoolerEventTypes.UNSPECIFIED,
            causedBy.message ?: "",
            true,
            startedToLookForDeviceAt,
        )
    } else {
        effectiveBottlerName = coolerEntity.nonBlankBottlerAssetName
        coolerId = coolerEntity.coolerId
        logCoolerEvent(
            coolerId,
            coolerEntity.scsCoolerName,
            effectiveBottlerName,
            SCSCoolerEventTypes.UNSPECIFIED,
            causedBy.message ?: "",
            true,
            syncedTimeClock.now(),
        )
    }

    // Local function so it reads effectiveBottlerName when called, after the reassignment above.
    // Every branch reaches it exactly once, either by an early return or by the call at the end.
    suspend fun finish() = releaseDeviceSuspend(
        coolerName,
        effectiveBottlerName,
        event.dataDownloaded,
        causedBy.errorCode,
    )

    // Codes not listed here fall to the else branch, which logs them as unhandled.
    when (causedBy.errorCode) {
        1 -> {
            // The device address is registered only when a bottler name is known. That records the
            // cooler's session and saves a connection-timeout progress event.
            effectiveBottlerName?.let { bottler ->
                registerDeviceAddress(coolerName, bottler, event.deviceState, event.macAddress)
            }
            // Only readings stronger than -90 pass. For example, -85 is recorded, while -90 and
            // -95 are skipped, as is a cooler with no stored record.
            if (coolerEntity != null && coolerEntity.rssi > -90) {
                recordSignalReading(
                    this,
                    true,
                )
            }
            coolersRepository.updateWithParam(
                coolerName = coolerName,
                controllerState = ControllerState.ErrorState,
            )
        }

        // Code 30 logs with a null id and an empty bottler name even when a stored record exists.
        // It then hands the cooler name to ClaimTracker.
        30 -> {
            Logger2.warn(
                "Bluetooth connection error: %s. On Thread: %s",
                event.coolerName,
                ThreadInfo.describeThread(),
            )
            coolersRepository.updateWithParam(
                coolerName = coolerName,
                controllerState = ControllerState.ErrorState,
            )
            logCoolerEvent(
                coolerId = null,
                coolerName = coolerName,
                bottlerAssetName = "",
                eventType = event.coolerEventType,
                description = event.processingEventDescription,
                isSuccessfulEvent = true,
                dateOfEventMs = syncedTimeClock.now(),
            )
            ClaimTracker.notifyUnclaimedCoolerName(this, event.coolerName)
            // Returns here so the trailing finish() below is not reached a second time.
            return finish()
        }

        6, 29 -> {
            // The MAC address is remembered as failed, and a null MAC is stored as an empty
            // string.
            failedMacAddresses.add(event.macAddress ?: "")
            coolersRepository.updateWithParam(
                coolerName = coolerName,
                controllerState = ControllerState.ErrorState,
            )
            notifyStateChange(
                CoolerEventType.COOLER_DATA_ERROR,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        // Incomplete downloads pass false as the fifth argument, where the data-error branches
        // pass true.
        10, 32 -> {
            coolersRepository.updateWithParam(
                coolerName = coolerName,
                controllerState = ControllerState.ErrorState,
            )
            notifyStateChange(
                CoolerEventType.COOLER_PROCESSING_INCOMPLETE,
                coolerName,
                getString(R.string.scst_incomplete_download),
                true,
                false,
                0,
            )
        }

        // Code 12 does not set ErrorState. It logs under the cooler's own timestamp, deletes
        // stored rows between that timestamp and the search start, and saves a progress event
        // stamped with the search start.
        12 -> {
            logCoolerEvent(
                coolerId,
                coolerName,
                effectiveBottlerName,
                event.coolerEventType,
                getString(R.string.scst_scs_clock_reset_error),
                true,
                event.timeStampUtc,
            )
            coolersRepository.deleteByRange(
                coolerName = coolerName,
                lastTransmission = event.timeStampUtc,
                currentResponseTime = startedToLookForDeviceAt,
            )
            saveProgressEvent(
                CoolerEventEntity(
                    dateOfEventMs = startedToLookForDeviceAt,
                    coolerName = coolerName,
                    bottlerAssetName = effectiveBottlerName,
                    description = ProgressEvent.PROGRESS_EVENT_SCS_CLOCK_OLDER_THAN_STATS_TABLE,
                    comment = causedBy.message,
                ),
            )
        }

        // Unlike most branches, the event log's success flag here comes from event.isError rather
        // than a constant.
        14 -> {
            coolersRepository.updateWithParam(
                coolerName = coolerName,
                controllerState = ControllerState.ErrorState,
            )
            logCoolerEvent(
                coolerId,
                coolerName,
                effectiveBottlerName,
                event.coolerEventType,
                event.processingEventDescription,
                event.isError,
                event.timeStampUtc,
            )
            saveProgressEvent(
                CoolerEventEntity(
                    dateOfEventMs = startedToLookForDeviceAt,
                    coolerName = event.coolerName,
                    bottlerAssetName = effectiveBottlerName,
                    description = ProgressEvent.PROGRESS_EVENT_BAD_EVENT_BLOCK_FOUND,
                    comment = causedBy.message,
                ),
            )
        }

        // These codes get the same ErrorState and COOLER_DATA_ERROR treatment as 6 and 29, but no
        // MAC address is recorded.
        3, 4, 5, 7, 8, 17 -> {
            coolersRepository.updateWithParam(
                coolerName = coolerName,
                controllerState = ControllerState.ErrorState,
            )
            notifyStateChange(
                CoolerEventType.COOLER_DATA_ERROR,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        else -> {
            // Both the log line and the stored event description include the code and message, so
            // unknown codes can be found later.
            Logger2.error(
                "Unhandled SCSException %s - %s. On Thread: %s",
                causedBy.errorCode,
                causedBy.message,
                ThreadInfo.describeThread(),
            )
            logCoolerEvent(
                coolerId = coolerId,
                coolerName = coolerName,
                bottlerAssetName = effectiveBottlerName,
                eventType = SCSCoolerEventTypes.COOLER_ERROR,
                description = String.format("Unhandled SCSException %s - %s", causedBy.errorCode, causedBy.message),
                isSuccessfulEvent = true,
                dateOfEventMs = syncedTimeClock.now(),
            )
            return finish()
        }
    }

    // Reached by every branch that did not return early.
    finish()
}

/**
 * Parallel handler for failures during data processing. Most branches here call markCoolerFailed
 * where processCoolerEvent sets ErrorState in the repository.
 */
suspend fun TrackService.processCoolerDataEvent(
    event: SCSCoolerCommunicationEvent,
    causedBy: ScsException,
    bottlerName: String?,
    startedToLookForDeviceAt: Long,
) {
    var effectiveBottlerName = bottlerName
    val coolerName = event.coolerName

    // The stored record is loaded here and that copy is used below. Null means the cooler had no
    // stored record.
    val coolerEntity = coolersRepository.loadWithState(coolerName)
    var coolerId: Long? = null

    // Unlike processCoolerEvent, an opening log is written only when no stored record exists, and
    // it is stamped with the current synced time rather than the search start.
    if (coolerEntity == null) {
        logCoolerEvent(
            coolerId = null,
            coolerName = coolerName,
            bottlerAssetName = "",
            eventType = SCSCoolerEventTypes.UNSPECIFIED,
            description = causedBy.message ?: "",
            isSuccessfulEvent = true,
            dateOfEventMs = syncedTimeClock.now(),
        )
    } else {
        effectiveBottlerName = coolerEntity.nonBlankBottlerAssetName
        coolerId = coolerEntity.coolerId
    }

    // Same late-binding release as in processCoolerEvent. It runs once after the when block for
    // every code.
    suspend fun finish() = releaseDeviceSuspend(
        coolerName,
        effectiveBottlerName,
        event.dataDownloaded,
        causedBy.errorCode,
    )

    when (causedBy.errorCode) {
        1 -> {
            effectiveBottlerName?.let { bottler ->
                registerDeviceAddress(coolerName, bottler, event.deviceState, event.macAddress)
            }
            if (coolerEntity != null && coolerEntity.rssi > -90) {
                recordSignalReading(
                    this,
                    true,
                )
            }
            // After any address registration, the cooler is marked failed and a
            // COOLER_CONNECTION_FAILED notification is sent.
            markCoolerFailed(coolerName)
            notifyStateChange(
                CoolerEventType.COOLER_CONNECTION_FAILED,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        // Same clock-reset handling as processCoolerEvent, followed by marking the cooler failed.
        12 -> {
            logCoolerEvent(
                coolerId = coolerId,
                coolerName = coolerName,
                bottlerAssetName = effectiveBottlerName,
                eventType = event.coolerEventType,
                description = getString(R.string.scst_scs_clock_reset_error),
                isSuccessfulEvent = true,
                dateOfEventMs = event.timeStampUtc,
            )
            coolersRepository.deleteByRange(
                coolerName = coolerName,
                lastTransmission = event.timeStampUtc,
                currentResponseTime = startedToLookForDeviceAt,
            )
            saveProgressEvent(
                CoolerEventEntity(
                    dateOfEventMs = startedToLookForDeviceAt,
                    coolerName = coolerName,
                    bottlerAssetName = effectiveBottlerName,
                    description = ProgressEvent.PROGRESS_EVENT_SCS_CLOCK_OLDER_THAN_STATS_TABLE,
                    comment = causedBy.message,
                ),
            )
            markCoolerFailed(coolerName)
        }

        // Mirrors code 14 in processCoolerEvent, including event.isError as the success flag. The
        // cooler is not marked failed here.
        14 -> {
            coolersRepository.updateWithParam(
                coolerName = coolerName,
                controllerState = ControllerState.ErrorState,
            )
            logCoolerEvent(
                coolerId = coolerId,
                coolerName = coolerName,
                bottlerAssetName = effectiveBottlerName,
                eventType = event.coolerEventType,
                description = event.processingEventDescription,
                isSuccessfulEvent = event.isError,
                dateOfEventMs = event.timeStampUtc,
            )
            saveProgressEvent(
                CoolerEventEntity(
                    dateOfEventMs = startedToLookForDeviceAt,
                    coolerName = event.coolerName,
                    bottlerAssetName = effectiveBottlerName,
                    description = ProgressEvent.PROGRESS_EVENT_BAD_EVENT_BLOCK_FOUND,
                    comment = causedBy.message,
                ),
            )
        }

        17 -> {
            // Leaves a marker that a later code 30 for this cooler consumes to suppress its
            // incomplete notification.
            statusListeners.add(coolerName)
            markCoolerFailed(event.coolerName)
            failedMacAddresses.add(event.macAddress ?: "")
            notifyStateChange(
                CoolerEventType.COOLER_DATA_ERROR,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        10, 32 -> {
            markCoolerFailed(event.coolerName)
            notifyStateChange(
                CoolerEventType.COOLER_PROCESSING_INCOMPLETE,
                coolerName,
                getString(R.string.scst_incomplete_download),
                true,
                false,
                0,
            )
        }

        6, 29 -> {
            failedMacAddresses.add(event.macAddress ?: "")
            markCoolerFailed(coolerName)
            notifyStateChange(
                CoolerEventType.COOLER_DATA_ERROR,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        // Tracing statusListeners: after a 17, the first 30 removes the marker and sends nothing.
        // A second 30 finds no marker and does send the incomplete notification.
        30 -> {
            Logger2.warn(
                "Bluetooth connection error: %s. On Thread: %s",
                event.coolerName,
                ThreadInfo.describeThread(),
            )
            markCoolerFailed(coolerName)
            // Only reported as incomplete when no earlier code 17 marked this cooler
            if (!statusListeners.remove(coolerName)) {
                notifyStateChange(
                    CoolerEventType.COOLER_PROCESSING_INCOMPLETE,
                    coolerName,
                    getString(R.string.scst_incomplete_download),
                    true,
                    false,
                    0,
                )
            }
        }

        34 -> {
            markCoolerFailed(coolerName)
            notifyStateChange(
                CoolerEventType.COOLER_ID_MISMATCH,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        // Code 35 only sets ErrorState. It sends no notification and does not mark the cooler
        // failed.
        35 -> coolersRepository.updateWithParam(
            coolerName = coolerName,
            controllerState = ControllerState.ErrorState,
        )

        // Code 37 reports the stored download progress, or 0 when no record exists, and does not
        // mark the cooler failed.
        37 -> notifyStateChange(
            CoolerEventType.COOLER_PROCESSING_INCOMPLETE,
            coolerName,
            getString(R.string.scst_incomplete_download),
            true,
            false,
            coolerEntity?.downloadProgress ?: 0,
        )

        // Same treatment as 7 and 8: mark failed, then report a data error.
        3, 4, 5 -> {
            markCoolerFailed(event.coolerName)
            notifyStateChange(
                CoolerEventType.COOLER_DATA_ERROR,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        7, 8 -> {
            markCoolerFailed(event.coolerName)
            notifyStateChange(
                CoolerEventType.COOLER_DATA_ERROR,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        // Records the MAC address as failed and reports an incomplete download. The fifth argument
        // is true here, unlike the other incomplete branches.
        9, 38, 39 -> {
            failedMacAddresses.add(event.macAddress ?: "")
            markCoolerFailed(coolerName)
            notifyStateChange(
                CoolerEventType.COOLER_PROCESSING_INCOMPLETE,
                coolerName,
                event.processingEventDescription,
                true,
                true,
                0,
            )
        }

        else -> {
            // No early return here: the unhandled code is logged and recorded, and release still
            // happens through finish() below.
            Logger2.error(
                "Unhandled SCSException %s - %s. On Thread: %s",
                causedBy.errorCode,
                causedBy.message,
                ThreadInfo.describeThread(),
            )
            logCoolerEvent(
                coolerId = coolerId,
                coolerName = coolerName,
                bottlerAssetName = effectiveBottlerName,
                eventType = SCSCoolerEventTypes.COOLER_ERROR,
                description = String.format("Unhandled SCSException %s - %s", causedBy.errorCode, causedBy.message),
                isSuccessfulEvent = true,
                dateOfEventMs = syncedTimeClock.now(),
            )
        }
    }
    // Single release point for every branch in this function.
    finish()
}

/**
 * Sends a not-complete event when nothing was downloaded from a tracked cooler
 * (or the error code is 1), then stops tracking the cooler.
 */
private suspend fun TrackService.releaseDeviceSuspend(
    coolerName: String,
    bottlerName: String?,
    dataDownloaded: Boolean,
    errorCode: Int,
) {
    // Sends only when nothing was downloaded and either the cooler is still tracked or the code is
    // 1. For example, dataDownloaded=false with an untracked cooler sends for code 1 but not for
    // code 30. Removal is unconditional, so a repeated call for the same cooler sends again only
    // for code 1.
    if (!dataDownloaded && (coolerName in coolerEventListeners || errorCode == 1)) {
        sendNotCompleteEvent(coolerName, bottlerName)
    }
    coolerEventListeners.remove(coolerName)
}

/**
 * Records the cooler-to-bottler session and then saves the timeout progress event. A null MAC is
 * passed on as an empty string.
 */
private suspend fun TrackService.registerDeviceAddress(
    coolerName: String,
    bottlerName: String,
    deviceStateCodedNumber: Int,
    macAddress: String?,
) {
    // Overwrites any earlier bottler recorded for this cooler name.
    coolerSessions[coolerName] = bottlerName
    reportConnectionTimeout(coolerName, bottlerName, deviceStateCodedNumber, macAddress.orEmpty())
}

private suspend fun TrackService.reportConnectionTimeout(
    coolerName: String,
    bottlerName: String,
    stateCode: Int,
    macAddress: String,
) {
    // The comment joins the state code and MAC address with a comma and a space, so a null MAC
    // leaves nothing after the comma. The event is stamped with the current synced time, not the
    // search start.
    saveProgressEvent(
        CoolerEventEntity(
            dateOfEventMs = syncedTimeClock.now(),
            coolerName = coolerName,
            bottlerAssetName = bottlerName,
            description = ProgressEvent.PROGRESS_EVENT_SCS_CONNECTION_TIMEOUT,
            comment = "$stateCode, $macAddress",
        ),
    )
}

// CoolerEventEntity is a Java class; this builds it from the named arguments used above.
private fun CoolerEventEntity(
    dateOfEventMs: Long,
    coolerName: String,
    bottlerAssetName: String?,
    description: ProgressEvent,
    comment: String?,
) = com.dravalix.scs.scstracksdk.CoolerEventEntity(dateOfEventMs, coolerName, bottlerAssetName, description, comment)
