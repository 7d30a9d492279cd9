/*
 * Connects the track SDK's cooler callbacks to the hosting TrackService. Each CoolerEventListener
 * method takes one callback, looks up the cooler row through service.coolersRepository where it
 * needs one, writes log rows or controller state, and then raises a cooler or operation
 * notification. The repositories, the synced clock, the coroutine scope and the cooler controller
 * all come from the one service given to newListener, so the listener keeps no state of its own.
 * Most callbacks branch on whether the cooler row exists: they use its id and non-blank bottler
 * asset name when it does, and fall back to the bare cooler name when it does not.
 * applyCoolerSettings dispatches queued processing requests by SyncRequestType.
 */
package app.track

import app.track.forms.processCoolerEvent
import android.os.Bundle
import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.CoolerEventHandler
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.CoolerProcessingQueueItem
import com.dravalix.scs.scstracksdk.CoolerRegisterEntity
import com.dravalix.scs.scstracksdk.ConnectionState
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.Scst_OperationState
import com.dravalix.scs.scstracksdk.SettingKey
import com.dravalix.scs.scstracksdk.SyncRequestType
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import timber.log.Timber
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bridge helpers used by the track path.
 */
object CoolerTrackBridge {

    /** Sends the cooler name to the track service result receiver. */
    fun sendCoolerName(service: TrackService, coolerName: String) {
        // Only forwards to sendMessage; loadCooler reaches the result receiver through this
        // method.
        sendMessage(service, coolerName)
    }

    /**
     * Creates a CoolerEventHandler bound to the service.
     */
    fun newListener(service: TrackService): CoolerEventHandler = CoolerEventListener(service)

    /**
     * Wraps the name in a Bundle under the key "coolerName" and sends it with result code 2018, so
     * whatever reads the receiver must match both the key and the code.
     */
    private fun sendMessage(service: TrackService, coolerName: String) {
        val b = Bundle().apply {
            putString("coolerName", coolerName)
        }
        service.trackServiceResultReceiver.send(2018, b)
    }

    /** Listener for cooler events, bound to the service for coroutine + service access. */
    class CoolerEventListener internal constructor(private val service: TrackService) : CoolerEventHandler {

        /**
         * Picks one of two service handlers depending on whether the cooler is known locally; both
         * get the event, the exception and the current synced time.
         */
        override suspend fun handleCoolerEvent(
            communicationEvent: SCSCoolerCommunicationEvent,
            scsException: ScsException
        ) {
            val coolerName = communicationEvent.coolerName
            val scsCooler = service.coolersRepository.loadWithState(coolerName)

            // With no stored row, the exception is logged and the event goes to processCoolerEvent
            // with an empty asset name, because there is no row to take a name from.
            if (scsCooler == null) {
                Timber.Forest.e(scsException)
                service.processCoolerEvent(
                    communicationEvent = communicationEvent,
                    scsException = scsException,
                    assetName = "",
                    beforeTimeUtc = service.syncedTimeClock.now()
                )
                return
            }

            val bottlerAssetName = communicationEvent.bottlerAssetName
            // A null or empty bottler asset name falls back to the stored cooler name; for
            // example, bottlerAssetName "" on cooler "C1" gives "C1".
            val assetNameLocal = if (bottlerAssetName.isNullOrEmpty()) {
                scsCooler.scsCoolerName
            } else {
                bottlerAssetName
            }

            // Known coolers go to processCoolerDataEvent instead of processCoolerEvent, with the
            // asset name resolved above.
            service.processCoolerDataEvent(
                communicationEvent,
                scsException,
                assetNameLocal,
                service.syncedTimeClock.now()
            )
        }

        /**
         * Runs after a parameter write finishes; a failed write is only logged and raises no
         * notification.
         */
        override suspend fun saveCoolerName(
            coolerName: String,
            parameterName: String,
            success: Boolean
        ) {
            Timber.Forest.i(
                "updateParameterOnControllerComplete: %s, %s.  Success: %s. On Thread: %s",
                coolerName,
                parameterName,
                success,
                ThreadInfo.instance.describeThread()
            )

            // On success the register value is looked up at the current synced time before the
            // notification is raised.
            if (success) {
                service.coolerRegisterRepository.findRegisterValue(
                    coolerName,
                    parameterName,
                    service.syncedTimeClock.now()
                )

                // The calibration-offset key gets its own event type, and every other parameter
                // gets PARAMETER_UPDATED; both use the same formatted message with the parameter
                // name first and the cooler name second.
                if (parameterName == SettingKey.CONTROL_PROBE_CALIBRATION_OFFSET.toString()) {
                    notifyCoolerEvent(
                        service,
                        CoolerEventType.TEMPERATURE_CALIBRATION_OFFSET_UPDATED,
                        coolerName,
                        String.format(service.getString(R.string.scst_parameter_updated), parameterName, coolerName),
                        true,
                        false
                    )
                } else {
                    notifyCoolerEvent(
                        service,
                        CoolerEventType.PARAMETER_UPDATED,
                        coolerName,
                        String.format(service.getString(R.string.scst_parameter_updated), parameterName, coolerName),
                        true,
                        false
                    )
                }
            }
        }

        /**
         * This method does not suspend: it launches on the IO dispatcher and returns before the
         * log row is written, so callers cannot rely on the row existing when it returns.
         */
        override fun setCoolerPair(scsCoolerName: String, logText: String) {
            // Resolve the row off-thread, don't write the log until we know which branch.
            service.trackSDKCoroutineScope.launch(Dispatchers.IO) {
                val scsCooler = service.coolersRepository.loadWithState(scsCoolerName)

                if (scsCooler != null) {
                    // A known cooler's row is tagged with its id and with its non-blank bottler
                    // asset name, or the cooler name when that is null.
                    val assetName = scsCooler.nonBlankBottlerAssetName ?: scsCoolerName
                    service.logRepository.insertCoolerEvent(
                        scsCooler.coolerId,
                        scsCoolerName,
                        assetName,
                        CoolerEventParams.forType(CoolerEventType.UNIDENTIFIED).code(),
                        logText,
                        false,
                        service.syncedTimeClock.now()
                    )
                } else {
                    // An unknown cooler still gets a log entry, stored as an unclaimed event with
                    // the same UNIDENTIFIED code and text.
                    service.logRepository.insertUnclaimedEvent(
                        CoolerEventParams.forType(CoolerEventType.UNIDENTIFIED).code(),
                        logText,
                        false,
                        service.syncedTimeClock.now()
                    )
                }
            }
        }

        /**
         * Runs after a store-hours write; only a successful write changes data or notifies, and a
         * failure is only logged.
         */
        override suspend fun setCoolerFlag(coolerName: String, success: Boolean) {
            Timber.Forest.i(
                "writeStoreHoursComplete: %s, Success: %s. On Thread: %s",
                coolerName,
                success,
                ThreadInfo.instance.describeThread()
            )

            // On success the cooler entry is removed by name before STORE_HOURS_UPDATED is raised
            // with an empty message.
            if (success) {
                service.coolersRepository.removeByName(coolerName)
                notifyCoolerEvent(
                    service,
                    CoolerEventType.STORE_HOURS_UPDATED,
                    coolerName,
                    "",
                    true,
                    false
                )
            }
        }

        /**
         * Records a processing-state change and sets the controller state from the two flags.
         */
        override suspend fun setCoolerFlags(
            coolerName: String,
            triggerDoPeriodicScan: Boolean,
            triggerRestart: Boolean
        ) {
            Timber.Forest.i(
                "coolerProcessingStateChange: %s, processing: %s. On Thread: %s",
                coolerName,
                triggerDoPeriodicScan,
                ThreadInfo.instance.describeThread()
            )

            // The log row is written only when the cooler exists; the state update and the
            // notification below run either way.
            val scsCooler = service.coolersRepository.loadWithState(coolerName)
            if (scsCooler != null) {
                val assetName = scsCooler.nonBlankBottlerAssetName ?: coolerName
                service.logRepository.insertCoolerEvent(
                    scsCooler.coolerId,
                    coolerName,
                    assetName,
                    CoolerEventParams.forType(CoolerEventType.UNIDENTIFIED).code(),
                    String.format(
                        "CoolerProcessingStateChange: %s, processing: %s.",
                        coolerName,
                        triggerDoPeriodicScan
                    ),
                    false,
                    service.syncedTimeClock.now()
                )
            }

            when {
                // Branches are checked in order, so triggerDoPeriodicScan wins over
                // triggerRestart: (true, true) gives RunningState, (false, true) gives
                // PausedState, and (false, false) gives ErrorState.
                triggerDoPeriodicScan -> {
                    service.coolersRepository.updateWithParam(coolerName, ControllerState.RunningState)
                }
                triggerRestart -> {
                    service.coolersRepository.updateWithParam(coolerName, ControllerState.PausedState)
                }
                else -> {
                    service.coolersRepository.updateWithParam(coolerName, ControllerState.ErrorState)
                }
            }

            // The event type depends only on triggerDoPeriodicScan, so a restart and an error both
            // report COOLER_PROCESSING_COMPLETE.
            val eventType = if (triggerDoPeriodicScan) {
                CoolerEventType.COOLER_PROCESSING_PROGRESS
            } else {
                CoolerEventType.COOLER_PROCESSING_COMPLETE
            }

            notifyCoolerEvent(
                service,
                eventType,
                coolerName,
                service.getString(R.string.scst_processing_state_changed),
                false,
                false
            )
        }


        /**
         * Logs and notifies a connection change, but only for coolers with a stored row.
         */
        override suspend fun updateCoolerState(coolerName: String, connectionState: ConnectionState) {
            Timber.Forest.i(
                "coolerConnectionStateChange: %s Connected: %s. On Thread: %s",
                coolerName,
                connectionState,
                ThreadInfo.instance.describeThread()
            )

            // An unknown cooler returns here, so it gets neither a log row nor a notification.
            val scsCooler = service.coolersRepository.loadWithState(coolerName) ?: return

            when (connectionState) {
                // Only CONNECTING also changes controller state, to RunningState; CONNECTED and
                // DISCONNECTED only log, and other states log nothing.
                ConnectionState.CONNECTING -> {
                    service.coolersRepository.updateWithParam(coolerName, ControllerState.RunningState)
                    logCoolerEvent(
                        service,
                        scsCooler.coolerId,
                        coolerName,
                        scsCooler.nonBlankBottlerAssetName,
                        SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER,
                        String.format("CoolerConnection:Connecting %s", coolerName),
                        false,
                        service.syncedTimeClock.now()
                    )
                }
                ConnectionState.CONNECTED -> {
                    logCoolerEvent(
                        service,
                        scsCooler.coolerId,
                        coolerName,
                        scsCooler.nonBlankBottlerAssetName,
                        SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER,
                        String.format("CoolerConnection:Connected %s", coolerName),
                        false,
                        service.syncedTimeClock.now()
                    )
                }
                ConnectionState.DISCONNECTED -> {
                    logCoolerEvent(
                        service,
                        scsCooler.coolerId,
                        coolerName,
                        scsCooler.nonBlankBottlerAssetName,
                        SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER,
                        String.format("CoolerConnection:Disconnected %s", coolerName),
                        false,
                        service.syncedTimeClock.now()
                    )
                }
                else -> Unit
            }

            // Only CONNECTED is reported as "Connected"; CONNECTING and every other state send
            // "Disconnected", for example a CONNECTING change notifies "Disconnected".
            notifyCoolerEvent(
                service,
                CoolerEventType.COOLER_CONNECTION_STATE_CHANGED,
                coolerName,
                if (connectionState == ConnectionState.CONNECTED) "Connected" else "Disconnected",
                false,
                false
            )
        }

        /**
         * Does not suspend and makes no repository lookup, so the entry carries a null cooler id
         * and an empty asset name whatever cooler is named.
         */
        override fun storeCoolerInfo(scsCoolerName: String, message: String, isError: Boolean) {
            logCoolerEvent(
                service,
                null,
                scsCoolerName,
                "",
                SCSCoolerEventTypes.UNSPECIFIED,
                String.format("CoolerController: %s", message),
                isError,
                service.syncedTimeClock.now()
            )
        }

        /**
         * Clears trackingAllowed on the service and sets the cooler to StoppedState before the
         * notification below is sent.
         */
        override suspend fun deleteCooler(coolerName: String) {
            service.trackingAllowed = false

            service.coolersRepository.updateWithParam(coolerName, ControllerState.StoppedState)

            Timber.Forest.i(
                "%s %s on Thread: %s",
                service.getString(R.string.scst_cooler_found),
                coolerName,
                ThreadInfo.instance.describeThread()
            )

            // Raises COOLER_FOUND with an empty message and a trailing 0, the same event type as
            // the log text above.
            notifyStateChange(
                service,
                CoolerEventType.COOLER_FOUND,
                coolerName,
                "",
                true,
                false,
                0
            )
        }


        /**
         * Logs completion and passes the cooler name to the result receiver through
         * sendCoolerName.
         */
        override suspend fun loadCooler(coolerName: String) {
            Timber.Forest.i(
                "WRITE_PARAMS Request complete for: %s.   On Thread: %s",
                coolerName,
                ThreadInfo.instance.describeThread()
            )

            sendCoolerName(service, coolerName)
        }


        /**
         * Only clears the tracking flag on the service; no cooler data is touched.
         */
        override suspend fun clearCoolers() {
            service.trackingAllowed = false
        }

        /**
         * Delegates entirely to the service's Bluetooth restart handling.
         */
        override suspend fun refreshCoolers() {
            service.handleBluetoothRestart()
        }

        /**
         * Dispatch point for a queued processing request: it may announce the start, logs the
         * request against the cooler or as unclaimed, then routes on processingType.
         */
        override suspend fun applyCoolerSettings(
            controllerProcessingQueueItem: CoolerProcessingQueueItem,
            showMessage: Boolean
        ) {
            // Taken once at the start and passed to the TRACK branch; the other branches read the
            // clock again when they run.
            val timestamp = service.syncedTimeClock.now()

            // The raw lookup may return null; the TRACK, WRITE_PARAMETERS and STORE_HOURS branches
            // stop on null, while TRACK_INFO_ONLY goes on.
            val updatedScsCooler = service.coolersRepository.findByKeyRaw(
                controllerProcessingQueueItem.coolerName
            )

            // Reused: set for the start notification when one is sent, then always overwritten
            // with the log text below.
            var message: String
            // The start notification is sent only when showMessage is true and the request is not
            // TRACK_INFO_ONLY.
            if (controllerProcessingQueueItem.processingType != SyncRequestType.TRACK_INFO_ONLY && showMessage) {
                message = service.getString(
                    R.string.scst_started_processing_message
                )
                notifyOperationStateChange(
                    service,
                    Scst_OperationState.COOLER_PROCESSING_STARTED,
                    message,
                    true,
                    false
                )
            }

            // Unknown coolers are logged with a null id, an empty asset name and an "UNCLAIMED"
            // marker; known ones are logged with their current connection state.
            if (updatedScsCooler == null) {
                message = String.format(
                    "coolerReadyForConnection %s - UNCLAIMED",
                    controllerProcessingQueueItem.processingType
                )

                logCoolerEvent(
                    service,
                    null,
                    controllerProcessingQueueItem.coolerName,
                    "",
                    SCSCoolerEventTypes.UNSPECIFIED,
                    message,
                    false,
                    service.syncedTimeClock.now()
                )
            } else {
                message = String.format(
                    "coolerReadyForConnection %s %s",
                    controllerProcessingQueueItem.processingType,
                    updatedScsCooler.connectionState
                )

                logCoolerEvent(
                    service,
                    updatedScsCooler.coolerId,
                    controllerProcessingQueueItem.coolerName,
                    updatedScsCooler.nonBlankBottlerAssetName,
                    SCSCoolerEventTypes.UNSPECIFIED,
                    message,
                    false,
                    service.syncedTimeClock.now()
                )
            }

            // Request types not listed here fall to else and end after the log entry above.
            when (controllerProcessingQueueItem.processingType) {
                SyncRequestType.TRACK -> {
                    // TRACK needs the stored cooler, so an unknown cooler ends here after being
                    // logged as unclaimed.
                    if (updatedScsCooler == null) return
                    TrackProcessStarter.startTrackProcess(
                        service,
                        controllerProcessingQueueItem.coolerName,
                        timestamp,
                        updatedScsCooler
                    )
                }

                // This branch runs even for unknown coolers and passes whether a row was found as
                // the last argument.
                SyncRequestType.TRACK_INFO_ONLY -> {
                    ClaimTracker.startTrackInfoOnlyProcess(
                        service,
                        controllerProcessingQueueItem.coolerName,
                        service.syncedTimeClock.now(),
                        updatedScsCooler != null
                    )
                }

                SyncRequestType.WRITE_PARAMETERS -> {
                    // Writing registers needs the stored cooler row, so an unknown cooler ends
                    // here.
                    if (updatedScsCooler == null) return

                    // Only registers flagged as sync-pending are considered; if none are, the
                    // early return below prevents an empty write.
                    val pendingDbRegs = updatedScsCooler.coolerRegisters.values.filter { it.isSyncPending }
                    val updatedModelDbResult = service.coolerModelRepository.getCoolerByName(updatedScsCooler.modelId)
                    val pendingRegisters = ArrayList<CoolerRegisterEntity>()
                    // A failed model lookup becomes null, so below the model names fall back to ""
                    // and the command lookup is skipped.
                    val controllerModelDb = when (updatedModelDbResult) {
                        is Result.Success -> updatedModelDbResult.value
                        is Result.Failure -> null
                    }

                    val modelName = controllerModelDb?.modelName ?: ""
                    val modelNameWithAncestors = controllerModelDb?.modelAncestors ?: ""

                    for (dbReg in pendingDbRegs) {
                        // A register whose lowercased name equals the setpoint-offset key string
                        // is queued unchanged, with no command lookup.
                        if (dbReg.registerName.lowercase() == SettingKey.SETPOINT_OFFSET.toString()) {
                            // setpoint offset is queued without a model conversion
                            if (dbReg.registerName.equals(
                                    SettingKey.SETPOINT_OFFSET.toString(),
                                    ignoreCase = true
                                )
                            ) {
                                pendingRegisters.add(dbReg)

                                logCoolerEvent(
                                    service,
                                    updatedScsCooler.coolerId,
                                    updatedScsCooler.scsCoolerName,
                                    updatedScsCooler.nonBlankBottlerAssetName,
                                    SCSCoolerEventTypes.UNSPECIFIED,
                                    String.format(
                                        "Register to update: %s new value: %s on cooler: %s",
                                        dbReg.registerName,
                                        dbReg.registerValue,
                                        dbReg.coolerName
                                    ),
                                    false,
                                    service.syncedTimeClock.now()
                                )
                            }
                            // Skips the general path below so the setpoint register is neither
                            // queued nor logged twice.
                            continue
                        }

                        // With a known model, the write command is looked up from the product id,
                        // revisions, model names, register name and raw value; a failed lookup
                        // counts as an empty result.
                        if (controllerModelDb != null) {
                            // look up the write command for the register value on this model
                            val updatedScsUploadDbResult = service.scsCommandRepository.uploadScan(
                                updatedScsCooler.productId.value,
                                updatedScsCooler.productRev,
                                updatedScsCooler.controllerCodeRevision,
                                modelName,
                                modelNameWithAncestors,
                                dbReg.registerName,
                                dbReg.rawRegisterValue
                            )
                            val updatedScsRegisterDb = when (updatedScsUploadDbResult) {
                                is Result.Success -> updatedScsUploadDbResult.value
                                is Result.Failure -> emptyList()
                            }

                            // Only the first match is used, and it goes into displayValue; with no
                            // match, displayValue keeps its old value.
                            if (updatedScsRegisterDb.isNotEmpty()) {
                                dbReg.displayValue = updatedScsRegisterDb[0]?.writeCommand
                            }
                        }

                        // The register is queued whether or not a write command was found, and
                        // whether or not the model lookup worked.
                        pendingRegisters.add(dbReg)

                        logCoolerEvent(
                            service,
                            updatedScsCooler.coolerId,
                            updatedScsCooler.scsCoolerName,
                            updatedScsCooler.nonBlankBottlerAssetName,
                            SCSCoolerEventTypes.UNSPECIFIED,
                            String.format(
                                "Register to update: %s new value: %s on cooler: %s",
                                dbReg.registerName,
                                dbReg.registerValue,
                                dbReg.coolerName
                            ),
                            false,
                            service.syncedTimeClock.now()
                        )
                    }

                    // can't call write params if no params to write
                    if (pendingRegisters.isEmpty()) return

                    Timber.Forest.i(
                        "Sync registers for: %s.  On Thread: %s",
                        updatedScsCooler.scsCoolerName,
                        ThreadInfo.instance.describeThread()
                    )

                    // Sorted in place with the service's comparator, so the controller gets the
                    // registers in that order rather than in map order.
                    Collections.sort(pendingRegisters, service.controllerComparator)

                    // Queues the sorted registers under the cooler's name, passing its current
                    // connected flag.
                    service.coolerController.queueRegisterSync(
                        updatedScsCooler.scsCoolerName,
                        pendingRegisters,
                        updatedScsCooler.isConnected
                    )
                }

                SyncRequestType.STORE_HOURS -> {
                    if (updatedScsCooler == null) return

                    // Only when lastCompletedTimeUtc is above zero are store hours first loaded
                    // from coolerStoreHoursRepository onto the cooler; both branches then log and
                    // queue the same store-hours sync.
                    if (updatedScsCooler.lastCompletedTimeUtc > 0L) {
                        updatedScsCooler.setStoreHours(
                            service.coolerStoreHoursRepository.requestPasswordReset(updatedScsCooler.scsCoolerName)
                        )
                        Timber.Forest.i(
                            "Sync StoreHours change for: %s. On Thread: %s",
                            updatedScsCooler.scsCoolerName,
                            ThreadInfo.instance.describeThread()
                        )
                        service.coolerController.queueStoreHoursSync(updatedScsCooler, false)
                    } else {
                        Timber.Forest.i(
                            "Sync StoreHours change for: %s. On Thread: %s",
                            updatedScsCooler.scsCoolerName,
                            ThreadInfo.instance.describeThread()
                        )
                        service.coolerController.queueStoreHoursSync(updatedScsCooler, false)
                    }
                }
                else -> {
                    // Any other request type has nothing to dispatch once the request is logged.
                    return
                }
            }
        }

    }
}
