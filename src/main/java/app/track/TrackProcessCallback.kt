/*
 * Receives the cooler SDK's callbacks for one cooler name and turns them into app state: status
 * notifications, repository writes, progress events and remote parameter submissions. Nearly all
 * shared state lives on the service passed in, such as pendingCoolers, dontTrackCoolers, the
 * listener sets and controllerInfoMap, so these methods mostly read and update that shared state
 * rather than their own. Communication events and request statuses are mapped to notifyStateChange
 * calls. Cooler info is written to the coolers and events repositories, and downloaded events and
 * statistics are stored using the offset last captured by onTimeout. Request statuses that end a
 * session call trackProcessingComplete before notifying.
 */
package app.track

import logging.AppLog
import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSStoreHours
import com.dravalix.scs.scstracksdk.ControllerInfo
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerCallbacks
import com.dravalix.scs.scstracksdk.CoolerEventEntity
import com.dravalix.scs.scstracksdk.CoolerEventType as CoolerStatus
import com.dravalix.scs.scstracksdk.ProgressEvent
import com.dravalix.scs.scstracksdk.RemoteParameterRequest
import com.dravalix.scs.scstracksdk.RemoteParameterUpdate
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.ResourceIds
import com.dravalix.scs.scstracksdk.Scst_Product
import com.dravalix.scs.scstracksdk.Scst_UploadState
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TimeUtils
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.UploadState
import com.dravalix.scs.scstracksdk.toCoolerId
import com.dravalix.scs.scstracksdk.workers.UploadRemoteParameterUpdateWorker
import timber.log.Timber
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callback bound to a single cooler name; defaultName is only used by onCoolerEvent when the event
 * carries no bottler asset name.
 */
internal class TrackProcessCallback(
    service: TrackService,
    coolerName: String,
    private val defaultName: String
): CoolerCallbacks
{
    // Shared service that owns the repositories, clocks, coroutine scope and per-cooler
    // collections read and changed by every callback below.
    private val service = service
    // Fixed at construction, so later callbacks, including those after renameCooler relinks the
    // cooler, still use this original name for bookkeeping.
    private val coolerName = coolerName
    // Set by onTimeout and passed to the repositories in syncEventsAndStatistics; it stays 0 if
    // onTimeout has not been called first.
    private var timeOffset: Long = 0

    override suspend fun onCoolerEvent(event: SCSCoolerCommunicationEvent, exception: ScsException?)
    {
        // A null or empty asset name falls back to defaultName, so processCoolerDataEvent always
        // gets a non-null name.
        val name = if (event.bottlerAssetName.isNullOrEmpty()) defaultName else event.bottlerAssetName
        val clock = service.syncedTimeClock.currentTimeMillis()

        processCoolerDataEvent(service, event, exception, name, clock)
    }

    override suspend fun onCommunicationEvent(event: SCSCoolerCommunicationEvent)
    {
        // Maps the SDK event type to a status for notifyStateChange; branches that return instead
        // of yielding a status send no final notification.
        val eventType =  when (event.coolerEventType)
        {
            SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER ->
            {
                AppLog.info("StartTrackRequest, onTrackProcessCallback, onCoolerDisconnected %s. On Thread: %s",
                    event.coolerName, ThreadInfo.instance.describeThread())

                // The device state is recorded for every disconnect, before the dataDownloaded
                // check decides which path runs.
                service.pendingCoolers[coolerName] = event.deviceState
                // A disconnect with no downloaded data ends the session here and returns; with
                // data it falls through to a normal connection-state notification.
                if (!event.dataDownloaded)
                {
                    service.coolerEventListeners.add(coolerName)
                    sendDisconnectedAppEvent(service, coolerName, event.bottlerAssetName)
                    trackProcessingComplete(service, coolerName)
                    // The result of remove is a Boolean, true when a connection listener was
                    // registered for this cooler; that listener is removed either way.
                    val foundRegisterListener = service.connectionListeners.remove(coolerName)
                    // The already-disconnected notice is sent only when nobody tracks this cooler,
                    // meaning it is absent from statusListeners and had no connection listener.
                    if (!service.statusListeners.contains(coolerName) && !foundRegisterListener)
                    {
                        notifyStateChange(service, CoolerStatus.BLUETOOTH_ALREADY_DISCONNECTED, coolerName, event.processingEventDescription,
                            true, true, 0)
                    }
                    return
                }
                CoolerStatus.COOLER_CONNECTION_STATE_CHANGED
            }

            // Intermediate download steps all collapse into one progress status; the event's own
            // description and percentage still reach the notification.
            SCSCoolerEventTypes.GOT_BEACON_INFO_SUCCESS -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.AUTHORISATION_SUCCESS -> CoolerStatus.AUTHORISATION_SUCCESS
            SCSCoolerEventTypes.AUTH_REQUEST_SUCCESS -> CoolerStatus.AUTHORISATION_REQUEST_SUCCESS
            SCSCoolerEventTypes.UPDATED_TIME_OFFSET -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.READING_EVENTS_AND_STATS ->  CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.LAST_CACHE_TIMESTAMP -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.READING_BLOCK -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.TIMESTAMP_VALUE -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.GOT_SCS_STATUS_SUCCESS -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.GOT_LIFETIME_COUNTS_1_SUCCESS -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.GOT_LIFETIME_COUNTS_2_SUCCESS -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.GOT_PARAMETER_DATA -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.EXECUTE_COMMAND_COMPLETE -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.GOT_PERIPHERAL_DATA -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.GOT_STORE_HOURS -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.UPDATED_BEACON_CONFIG -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.UPDATED_PARAMETER -> CoolerStatus.COOLER_PROCESSING_PROGRESS
            SCSCoolerEventTypes.UPDATED_STORE_HOURS -> CoolerStatus.COOLER_PROCESSING_PROGRESS

            SCSCoolerEventTypes.RENAMING_CONTROLLER ->
            {
                AppLog.info("StartTrackRequest:CoolerEvent %s %s. On Thread: %s",
                    event.coolerEventType.name, event.processingEventDescription, ThreadInfo.instance.describeThread())

                CoolerStatus.COOLER_RENAMED
            }

            // Controller errors are logged and reported as UNIDENTIFIED, with the event's isError
            // flag carried to the notification.
            SCSCoolerEventTypes.COOLER_ERROR -> {
                AppLog.info("%s. On Thread: %s",
                    event.processingEventDescription, ThreadInfo.instance.describeThread())
                CoolerStatus.UNIDENTIFIED
            }
            SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER -> CoolerStatus.COOLER_CONNECTING
            SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER ->
            {
                // A successful connect clears any stored session for this cooler, then records a
                // connect-success progress event with empty detail text.
                service.coolerSessions.remove(coolerName)
                val progressEvent = CoolerEventEntity(service.syncedTimeClock.currentTimeMillis(),
                    coolerName, event.bottlerAssetName,
                    ProgressEvent.PROGRESS_EVENT_SCS_CONNECT_SUCCESS,  "")
                // Passing false here is done on every successful connect, before the progress
                // event is saved.
                updateConTimeoutCount(service, false)
                saveProgressEvent(service, progressEvent)
                CoolerStatus.COOLER_CONNECTION_STATE_CHANGED
            }

            SCSCoolerEventTypes.LOG_RESET_1617 -> CoolerStatus.COOLER_LOG_RESET_1617_FIX
            else -> return // discard ALL OTHER events
        }
        // Unlike the bookkeeping above, which uses the bound coolerName field, this uses the name
        // carried on the event.
        notifyStateChange(service, eventType, event.coolerName, event.processingEventDescription,
            true, event.isError, event.progressPercentage)
    }

    override suspend fun onRequestStatus(status: SCSRequestStatus)
    {
        AppLog.info("onSCSRequestComplete for: %s scsRequestStatus: %s. On Thread: %s",
            coolerName, status, ThreadInfo.instance.describeThread())

        // Terminal statuses end the session through trackProcessingComplete and then notify with a
        // fixed resource string; unlisted statuses are ignored.
        when (status)
        {
            SCSRequestStatus.FAILED_TO_CONNECT ->
            {
                trackProcessingComplete(service, coolerName)
                // Connection failure and missing asset number report 0 percent, while
                // download-ending statuses report 100.
                notifyStateChange(service, CoolerStatus.COOLER_CONNECTION_FAILED, coolerName, service.getString(ResourceIds.connectionTimeout), true, true, 0)
            }
            SCSRequestStatus.FINISHED_NO_ASSET_NUMBER ->
            {
                trackProcessingComplete(service, coolerName)
                notifyStateChange(service, CoolerStatus.COOLER_PROCESSING_INCOMPLETE, coolerName, service.getString(ResourceIds.abortingNoAssetNumber), true, true, 0)
            }
            // IN_PROGRESS does not end the session; it replays the cooler's last stored progress
            // message, error flag and percentage as an interrupted status.
            SCSRequestStatus.IN_PROGRESS ->
            {
                AppLog.debug("Request Complete but status IN PROGRESS.  On Thread: %s", ThreadInfo.instance.describeThread())
                // If the cooler cannot be loaded, nothing is notified.
                val cooler = service.coolersRepository.loadWithState(coolerName) ?: return
                // A missing stored message becomes an empty label.
                val label = cooler.lastProgressMessage ?: ""

                notifyStateChange(service, CoolerStatus.COOLER_PROCESSING_INTERRUPTED, coolerName,
                    label, false, cooler.lastProgressWasError, cooler.lastProgressPercentage)
            }
            SCSRequestStatus.FINISHED_INCOMPLETE_DOWNLOAD ->
            {
                trackProcessingComplete(service, coolerName)
                notifyStateChange(service, CoolerStatus.COOLER_PROCESSING_INCOMPLETE, coolerName, service.getString(ResourceIds.incompleteDownload), true, true, 100)
            }
            SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD ->
            {
                trackProcessingComplete(service, coolerName)
                notifyStateChange(service, CoolerStatus.COOLER_PROCESSING_COMPLETE, coolerName, service.getString(ResourceIds.complete), true, false, 100)
            }
            SCSRequestStatus.FINISHED_NO_NEW_DATA_TO_DOWNLOAD ->
            {
                trackProcessingComplete(service, coolerName)
                notifyStateChange(service, CoolerStatus.COOLER_PROCESSING_COMPLETE_NO_NEW_DATA, coolerName, service.getString(ResourceIds.noNewEventsStats), true, false, 100)
            }
            SCSRequestStatus.BLUETOOTH_CONNECTION_FAILED ->
            {
                AppLog.debug("Bluetooth disconnected BLUETOOTH_CONNECTION_FAILED.  On Thread: %s", ThreadInfo.instance.describeThread())
                trackProcessingComplete(service, coolerName)
                notifyStateChange(service, CoolerStatus.COOLER_PROCESSING_INCOMPLETE, coolerName, service.getString(ResourceIds.incompleteDownload), true, true, 100)
            }
            else -> return
        }
    }

    override suspend fun reportEventsAndStatistics(stats: SCSCoolerEventsAndStatistics)
    {
        // Removing the name lets updateCoolerInfo process remote parameter updates for this cooler
        // again in store keeper mode, since that step runs only when dontTrackCoolers.add
        // succeeds.
        service.dontTrackCoolers.remove(stats.scsCoolerName)
        val clock = service.syncedTimeClock.currentTimeMillis()

        // The range passed runs from the cooler's last events-and-stats timestamp up to the
        // current synced clock value.
        service.coolersRepository.deleteByRange(stats.scsCoolerName, stats.lastEventsAndStatsTimestamp, clock)

        // Detail text is a comma list: two zeros, the last timestamp, the event count, the
        // fallback start action, connection time and download time; for example, timestamp 5000, 3
        // events and action 2 give "0,0,5000,3,2,…".
        val progressEvent = CoolerEventEntity(clock,
            stats.scsCoolerName, stats.bottlerAssetName,
            ProgressEvent.PROGRESS_EVENT_SCS_TO_APP_COMPLETE,
            "0,0,${stats.lastEventsAndStatsTimestamp},${stats.events.size},${service.fallbackStartAction},${stats.connectionTime},${stats.downloadTime}")

        saveProgressEvent(service, progressEvent)
    }

    override suspend fun onCoolerInfo(info: SCSCoolerInfo)
    {
        val repo = service.eventsRepository
        val clock = service.syncedTimeClock.currentTimeMillis()
        // Cooler info goes to the events repository even when the cooler row below cannot be
        // loaded.
        repo.updateCoolerInfo(info, clock)
        val cooler = service.coolersRepository.loadWithState(info.name) ?: return
        // This path stores 2 as the completed state, while updateCoolerInfo stores 1.
        cooler.lastCompletedState = 2

        // The temperature decision reads productId and revisions already stored on the cooler,
        // before lines further down overwrite them with the values from info.
        when (cooler.productId)
        {
            Scst_Product.UNKNOWN, Scst_Product.CLICK, Scst_Product.FREEZER -> cooler.setTemperature(info.lastCoolerTemperature)
            // For example, productRev 1 with revision 1600 or 4100 sets the temperature, revision
            // 2000 skips it, and productRev 2 always skips it.
            Scst_Product.SCS, Scst_Product.SCS_800, Scst_Product.SCS_NO_DISPLAY ->
            {
                // only set the temperature for SCS1 versions below 1625 or from 4000
                if (cooler.productRev == 1 && (cooler.controllerCodeRevision < 1625 || cooler.controllerCodeRevision >= 4000))
                {
                    cooler.setTemperature(info.lastCoolerTemperature)
                }
            }
            else -> {}
        }

        cooler.lastStatusUpdateUtc = service.syncedTimeClock.currentTimeMillis()
        // The time zone offset is computed for a fresh clock reading, not the exact instant stored
        // on the previous line.
        cooler.lastStatusUpdateTzOffset = TimeUtils.instance.getLocalOffset(service.syncedTimeClock.currentTimeMillis())
        cooler.temperatureUnits = info.temperatureUnits
        cooler.productId = Scst_Product.fromId(info.productId)
        cooler.productRev = info.productRev
        cooler.protocolVersion = info.protocolVersion
        cooler.controllerCodeRevision = info.controllerCodeRevision
        service.coolersRepository.updateEntry(cooler)

        val log = service.logRepository
        // A missing asset name is logged as empty text; the entry records the firmware revision as
        // "Fw: <revision>".
        log.addLogEntry(cooler.coolerId, coolerName, cooler.nonBlankBottlerAssetName ?: "", -1,
            String.format("Fw: %s", info.controllerCodeRevision), false, service.syncedTimeClock.currentTimeMillis())
    }

    override fun onTimeout(timeoutSeconds: Long)
    {
        // Stores a millisecond instant: the current synced time minus the timeout converted from
        // seconds, so now 1,000,000 with a 30-second timeout gives 970,000.
        timeOffset = ((service.syncedTimeClock.currentTimeMillis() - (timeoutSeconds * 1000L)))
    }

    override suspend fun fetchSetting(value: Int)
    {
        // Forwards the value as text under GOT_BLOCK_COUNT, with both the notification and sound
        // switched off.
        notifyCoolerEvent(service, CoolerStatus.GOT_BLOCK_COUNT, coolerName, value.toString(), notify = false, sound = false)
    }

    override suspend fun updateCoolerInfo(info: SCSCoolerInfo)
    {
        val clk = service.syncedTimeClock.currentTimeMillis()
        val cooler = service.coolersRepository.loadWithState(info.name) ?: return
        cooler.lastStatusUpdateUtc = clk
        cooler.status = info.alarmCode
        cooler.lastCompletedState = 1
        cooler.bottlerAssetName = info.bottlerAssetName
        // The friendly name follows the asset name only while the display name still equals the
        // raw SCS name, so a user-set name is kept.
        if (cooler.displayName == cooler.scsCoolerName)
        {
            cooler.friendlyCoolerName = info.bottlerAssetName
        }
        // An empty serial number from the cooler never overwrites a stored one.
        if (info.oemSerialNumber.isNotEmpty())
        {
            cooler.oemSerialNumber = info.oemSerialNumber
        }
        // Trims spaces and control characters from both ends before the model lookup; a failed
        // lookup leaves modelId unchanged.
        val modelCode = info.modelName.trim { it <= ' ' }
        val model = when (val versionResult = service.coolerModelRepository.getCoolerId(modelCode))
        {
            is Result.Success -> versionResult.value
            is Result.Failure -> null
        }
        if (model != null)
        {
            cooler.modelId = model.modelObjectId
        }
        cooler.productId = Scst_Product.fromId(info.productId)
        cooler.productRev = info.productRev
        cooler.protocolVersion = info.protocolVersion
        cooler.controllerCodeRevision = info.controllerCodeRevision
        // The cooler row is written before settings and info are saved, and before
        // controllerInfoMap replaces any earlier entry for this name.
        service.coolersRepository.insertRecord(cooler)

        val settingsId = service.settingsRepository.getSettingsId(toCoolerId(cooler.scsCoolerName))
        service.eventsRepository.saveCoolerInfo(info, clk, settingsId)
        service.controllerInfoMap[info.name] =
            ControllerInfo(info.name, info.status, info.alarmCode, info.alarmDescription,
                info.controllerCodeRevision, info.otaCodeRevision, info.highSideCodeRevision,
                info.protocolVersion,info.oemSerialNumber, info.bottlerAssetName, cooler.name,
                info.modelName, info.productId, info.productRev, info.hardwareId)

        // remote parameter updates; in store keeper mode each cooler is only handled once
        val inStoreKeeperMode = service.defaultBluetoothScanner.isActive()
        // Outside store keeper mode updates are checked on every info callback; in store keeper
        // mode add succeeds only when the name is not already in the set.
        if (!inStoreKeeperMode || service.dontTrackCoolers.add(info.name))
        {
            val scsCoolerId = toCoolerId(info.name)
            if (service.settingsRepository.hasRemoteParameterUpdates(scsCoolerId))
            {
                try
                {
                    service.trackImpl.downloadRemoteParameterUpdateDefault(RemoteParameterRequest(info.name, info.controllerCodeRevision))
                    val updates = service.trackImpl.getRemoteParameterUpdates(
                        coolerId = info.name,
                        controllerCodeRevision = info.controllerCodeRevision,
                        requireConfirmation = true,
                        devMode = false)

                    // The activation filter applies only when at least one update has activeAt
                    // above 0; otherwise the list is used as is.
                    val commandSetLists = if(updates.any { it.activeAt > 0 }) {
                        val coolerActivationId = service.coolerController.getActivationId(info.name)
                        // With a stored activation id of 500, updates with activeAt 600 or 0 are
                        // kept and 400 is dropped; with no stored id, all are kept.
                        updates.filter { update -> if(coolerActivationId == null || update.activeAt == 0L) {
                                true
                            } else {
                                update.activeAt > coolerActivationId
                            }
                        }
                    } else {
                        updates
                    }

                    val results = commandSetLists.map { commandSet ->
                        val handler = createHandlers(service).find { it.check(commandSet.interfaceType) }
                        val commandResponses = handler?.submit(info.name, commandSet) ?: emptyList()
                        val submitted = commandResponses.isNotEmpty()
                        if (submitted)
                        {
                            // Only sets with a positive activeAt advance the stored activation id,
                            // which then filters older sets on later calls.
                            if (commandSet.activeAt > 0)
                            {
                                service.coolerController.setActivationId(info.name, commandSet.activeAt)
                            }
                            service.trackImpl.saveRemoteParameterUpdate(commandSet.withResponses(commandResponses))
                        }
                        submitted
                    }
                    // The upload worker is enqueued once per call if any set was submitted, not
                    // once per set.
                    if (results.any { it })
                    {
                        UploadRemoteParameterUpdateWorker.enqueue(service.applicationContext)
                    }
                } catch (e: CancellationException)
                {
                    // remaining updates are skipped
                }
            }

            // In store keeper mode the cooler is marked processed whether or not it had remote
            // parameter updates.
            if (inStoreKeeperMode)
            {
                service.coolerController.setProcessed(info.name, true)
            }
        }
        val copy = service.controllerInfos
        // Listeners are notified on the main dispatcher with the controllerInfos value read just
        // before launching.
        service.trackSDKCoroutineScope.launch(Dispatchers.Main) { NotifyListenersTask(service, copy).run() }
    }

    override suspend fun applyBeaconConfiguration(configuration: SCSBeaconConfiguration)
    {
        val repos = service.eventsRepository
        repos.saveBeaconConfiguration(configuration, service.syncedTimeClock.currentTimeMillis())
    }

    override suspend fun renameCooler(newName: String, registerValue: String)
    {
        AppLog.info("StartTrackRequest, onSCSDefaultNameFixed from %s to %s. On Thread: %s",
             coolerName, newName, ThreadInfo.instance.describeThread())

        // Launched on the SDK scope, so this method carries on without waiting for the launched
        // block.
        service.trackSDKCoroutineScope.launch { CloseConnectionTask(service) }

        // The old name is marked UnknownState and the register saved under the new name before the
        // link is moved from old to new.
        service.coolersRepository.updateWithParam(coolerName, ControllerState.UnknownState)
        service.eventsRepository.saveRegister(newName, registerValue, service.syncedTimeClock.currentTimeMillis())

        // update the cooler name
        service.coolersRepository.updateLink(coolerName, newName)

        // restart scanning
        restartBluetoothScanning(service, 1000, true)
        // The session is ended under the original bound name, after scanning has been told to
        // restart.
        trackProcessingComplete(service, coolerName)
    }

    override suspend fun submitBatch(batch: List<SCSStoreHours>)
    {
        // If no cooler is found for the bound name, the batch is dropped without error.
        val cooler = service.coolersRepository.findByKeyRaw(coolerName)
        if (cooler != null)
        {
            val clock = service.syncedTimeClock.currentTimeMillis()
            service.coolerStoreHoursRepository.submitCoolerStatesForced(cooler, batch, clock, true)
        }
    }

    override suspend fun syncEventsAndStatistics(stats: SCSCoolerEventsAndStatistics)
    {
        service.dontTrackCoolers.remove(stats.scsCoolerName)
        val clock = service.syncedTimeClock.currentTimeMillis()

        // A download with neither statistics nor events is logged and the range cleared, but
        // storing below still runs.
        if (stats.statistics.isEmpty() && stats.events.isEmpty())
        {
            AppLog.info("onStatAndEventsRetrieved: events and stats count = 0.  Protocol error. On Thread: %s",
                ThreadInfo.instance.describeThread())

            service.coolersRepository.deleteByRange(stats.scsCoolerName, stats.lastEventsAndStatsTimestamp, clock)
        }
        // Both repository calls get the offset last set by onTimeout, or 0 if none was.
        val stored = service.eventsRepository.storeEventsAndStatistics(stats, timeOffset)
        val saved = service.eventsRepository.saveEventsAndStatistics(stats, timeOffset)

        AppLog.debug("%s stats and %s events saved to events table for %s.  On Thread: %s",
            saved, stored, stats.scsCoolerName, ThreadInfo.instance.describeThread())

        // The method suspends until this block, run on the IO dispatcher, returns, so the upload
        // state below is sent afterwards.
        withContext(Dispatchers.IO) { CoolerCompletionCoroutine(stats, service, clock, coolerName) }

        val progressState = UploadState(Scst_UploadState.UPLOAD_INITIAL_STATE, buildNotificationText(service),
            0, 0, "", "", false)
        sendUploadState(service, progressState, false)

        // Store keeper history is written only when the cooler loads and has a non-null coolerId.
        if (service.isStoreKeeperMode)
        {
            val cooler = service.coolersRepository.loadWithState(stats.scsCoolerName)
            if (cooler != null)
            {
                var statsSaved = 0

                cooler.coolerId?.let { coolerId ->
                    service.eventHistoryRepository.uploadStatistics(coolerId, service.eventsToRetain, stats, timeOffset)
                }
                cooler.coolerId?.let { coolerId ->
                    val result = service.statisticsHistoryRepository.storeStatistics(coolerId, service.statisticsToRetain, stats, timeOffset)
                    // A failed store counts as 0 saved statistics, so the temperature refresh
                    // below is skipped.
                    statsSaved = when (result)
                    {
                        is Result.Success -> result.value
                        is Result.Failure -> 0
                    }
                }
                if (statsSaved > 0)
                {
                    // Uses the same product and revision rule as onCoolerInfo: SCS productRev 1
                    // with revision below 1625 or 4000 and above refreshes.
                    when (cooler.productId)
                    {
                        Scst_Product.UNKNOWN, Scst_Product.CLICK, Scst_Product.FREEZER -> refreshTemperature(service, cooler.scsCoolerName)
                        Scst_Product.SCS, Scst_Product.SCS_800, Scst_Product.SCS_NO_DISPLAY ->
                        {
                            if (cooler.productRev == 1 && (cooler.controllerCodeRevision < 1625 || cooler.controllerCodeRevision >= 4000))
                            {
                                refreshTemperature(service, cooler.scsCoolerName)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        val eventBlocks = stats.eventBlocks
        // A raw stats progress event is saved only when the download produced event blocks, with
        // the encoded blocks as its detail text.
        if (eventBlocks.isNotEmpty())
        {
            val progressEvent = CoolerEventEntity(clock, stats.scsCoolerName, stats.bottlerAssetName,
                ProgressEvent.PROGRESS_EVENT_RAW_STATS,  encodeEventBlocks(eventBlocks).toString())

            saveProgressEvent(service, progressEvent)
        }
    }
}
