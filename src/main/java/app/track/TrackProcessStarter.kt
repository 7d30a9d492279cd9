/*
 * Starts tracking for one cooler. When the network is up, it fetches the cooler's last logged
 * time, then picks a start time and an initial-connection flag based on the calling app type and
 * records the connection timestamp. Other callers start tracking at once. Storekeeper callers
 * first build a deduplicated list of setting names from the cooler model plus a fixed set, ask the
 * cooler for those parameters, and start tracking only inside the handler's sendCommand callback,
 * after the returned registers are stored. The callback captures startTime and initialConnection,
 * so it uses the values computed when the request was made.
 */
package app.track

import cloud.zalrilor.ApiException
import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.CoolerCommandHandler
import com.dravalix.scs.scstracksdk.CoolerDataItem
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.ModelEntity
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.ScstException2
import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.SettingEntry
import com.dravalix.scs.scstracksdk.SettingKey
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TimeUtils
import com.dravalix.scs.scstracksdk.TimestampPair
import com.dravalix.scs.scstracksdk.TrackService
import logging.Logger2
import kotlinx.coroutines.delay

object TrackProcessStarter {

    suspend fun startTrackProcess(
        service: TrackService,
        scsCoolerName: String,
        timeStamp: Long,
        coolerEntity: CoolerEntity,
    ) {
        val modelId = coolerEntity.modelId
        val bottlerName = coolerEntity.nonBlankBottlerAssetName
        val lastTrackTimeDay = coolerEntity.lastCoolerEventRawTimestamp
        // -1 marks the last log time as unknown; it stays -1 when the network is down or the
        // lookup throws ApiException.
        var coolerLastLogRaw: Long = -1

        if (service.networkManager.isNetworkAvailable()) {
            try {
                // Only ApiException is caught here, so any other exception from the lookup leaves
                // this function.
                coolerLastLogRaw = service.eventsRepository.findCoolerByName(scsCoolerName).toLong()
            } catch (e: ApiException) {
                // The last log time stays -1 when it can't be fetched
            }
        }

        val startTime: Long
        val initialConnection: Boolean

        // Check the app type and execute corresponding code
        when (service.callingAppType2) {
            Scst_TrackAppTypes.STOREKEEPER -> {
                // Code for Storekeeper
                val statisticsResult =
                    service.statisticsHistoryRepository.getStatisticsForCooler(scsCoolerName)

                // A failed lookup gives TimestampPair(0, 0), not null, so statistics is null only
                // when the repository succeeds with a null value.
                val statistics: TimestampPair? = when (statisticsResult) {
                    is Result.Failure -> TimestampPair(0, 0)
                    is Result.Success -> statisticsResult.value
                }

                val maxScanCoolerStorekeeperSeconds = service.maxScanSeconds
                // A null statistics value passes 0 for both timestamps, and the second timestamp
                // is passed before the first.
                startTime = TimeUtils.resolveStartTime(maxScanCoolerStorekeeperSeconds, coolerLastLogRaw, lastTrackTimeDay, statistics?.secondTimestamp ?: 0, statistics?.firstTimestamp ?: 0)

                // This is true only for a successful but null statistics lookup together with a
                // last log time above 0; the -1 sentinel never qualifies.
                initialConnection = statistics == null && coolerLastLogRaw > 0
            }

            else -> {
                // Code for other app types
                startTime = TimeUtils.maxTime(coolerLastLogRaw, lastTrackTimeDay)

                // Callers other than Storekeeper never mark an initial connection.
                initialConnection = false
            }
        }
        // The connection timestamp is set on the in-memory entity and saved to the repository for
        // both branches, before any tracking command is sent.
        coolerEntity.lastConnectionStartTimeUtc = timeStamp
        service.coolersRepository.updateTimestamp(scsCoolerName, timeStamp)

        if (service.callingAppType2 != Scst_TrackAppTypes.STOREKEEPER) {
            TrackCommands.startTrack(
                service,
                scsCoolerName,
                coolerEntity,
                bottlerName,
                startTime,
                initialConnection
            )
        } else {
            val parameters = ArrayList<String>()
            // The model is looked up by the entity's modelId; a Failure leaves model null, and
            // then only the fixed keys below are requested.
            val modelResult = service.coolerModelRepository.getCoolerByName(modelId)

            val model: ModelEntity? = when (modelResult) {
                is Result.Failure -> null
                is Result.Success -> modelResult.value
            }

            if (model != null) {
                val settingsResult = service.scsCommandRepository.submitReading(
                    coolerEntity.controllerCodeRevision,
                    model.modelName,
                    model.modelAncestors
                )

                // A failed settings request adds no model-specific names, so the fixed keys still
                // go out.
                val replySettings: List<SettingEntry> = when (settingsResult) {
                    is Result.Failure -> emptyList()
                    is Result.Success -> settingsResult.value
                }

                // Only each setting's command name is kept; these strings share the list with the
                // SettingKey names added below.
                parameters.addAll(replySettings.map { entry -> entry.commandName })
            }

            // These keys are requested every time, whether or not a model was found.
            parameters.add(SettingKey.LOW_TEMPERATURE_ALARM_SET_POINT.toString())
            parameters.add(SettingKey.HIGH_TEMPERATURE_ALARM_SET_POINT.toString())
            parameters.add(SettingKey.PRODUCT_OOR_ALARM_ACTIVE_DELAY.toString())
            parameters.add(SettingKey.TEMPERATURE_DISPLAY_UNITS.toString())
            parameters.add(SettingKey.DISPLAY_LEDS.toString())
            parameters.add(SettingKey.INSTALL_TYPE.toString())
            parameters.add(SettingKey.PERISHABLE_MODE.toString())
            parameters.add(SettingKey.CONTROL_PROBE_CALIBRATION_OFFSET.toString())
            parameters.add(SettingKey.LIGHTING_CHANNEL_1.toString())
            parameters.add(SettingKey.MOTION_SENSOR_PORT_CONFIGURATION_1.toString())
            parameters.add(SettingKey.MOTION_SENSOR_PORT_CONFIGURATION_2.toString())
            parameters.add(SettingKey.DOOR_SENSOR_PORT_CONFIGURATION.toString())
            parameters.add(SettingKey.NIGHT_CURTAIN_PORT.toString())

            // This will remove any duplicates
            val parametersUnique = ArrayList(HashSet(parameters))

            // The HashSet copy just above drops duplicates, but it does not keep the insertion
            // order. This event is logged before the half-second pause and the request.
            logCoolerEvent(
                service,
                coolerEntity.coolerId,
                coolerEntity.scsCoolerName,
                bottlerName,
                SCSCoolerEventTypes.UNSPECIFIED,
                "startTrackProcess - call getParameters",
                false,
                service.syncedTimeClock.now()
            )

            // Suspends the coroutine for 500 ms between logging the event and sending the
            // parameter request.
            delay(500)

            try {
                // The handler does the rest of the work; this call returning does not mean
                // parameters were stored or tracking began.
                service.coolerController.requestParameters(
                    scsCoolerName,
                    parametersUnique,
                    20,
                    object : CoolerCommandHandler {
                        override suspend fun handleEvent(
                            event: SCSCoolerCommunicationEvent,
                            e: ScsException?

                        ) {
                            // When the event carries no bottler asset name (null or empty), the
                            // entity's non-blank name is used instead.
                            val bottlerAssetName =
                                if (event.bottlerAssetName.isNullOrEmpty()) bottlerName else event.bottlerAssetName
                            processCoolerDataEvent(
                                service,
                                event,
                                e,
                                bottlerAssetName,
                                service.syncedTimeClock.now()
                            )
                        }

                        override suspend fun sendCommand(
                            scsCoolerName: String?,
                            coolerData: List<CoolerDataItem>,
                            repetitions: Int
                        ) {
                            // An unknown cooler name ends the callback early, so nothing is stored
                            // or logged and tracking is not started.
                            val coolerId =
                                service.coolersRepository.findCoolerId(scsCoolerName) ?: return

                            // Each item is stored with the flag true and the current synced time;
                            // toNamedValuesJson is computed twice per item, once for storage and
                            // once for the debug log.
                            coolerData.forEach { item ->
                                service.coolerRegisterRepository.insertCoolerRegister(
                                    coolerId,
                                    scsCoolerName,
                                    item.dataItemId,
                                    item.dataItemCode,
                                    item.displayValue,
                                    item.numericValue,
                                    item.precision,
                                    item.scaledValue,
                                    item.scaleFactor,
                                    item.toNamedValuesJson(),
                                    true,
                                    service.syncedTimeClock.now()
                                    )
                                Logger2.debug(
                                    "PARAMS-TRACK Saved %s %s Raw: %s, Display: %s Named %s. On Thread: %s",
                                    scsCoolerName,
                                    item.dataItemId,
                                    item.dataItemCode,
                                    item.displayValue,
                                    item.toNamedValuesJson(),
                                    ThreadInfo.instance.describeThread()
                                )
                            }

                            // The log uses the entity's cooler name, not the callback's
                            // scsCoolerName parameter.
                            logCoolerEvent(
                                service,
                                coolerEntity.coolerId,
                                coolerEntity.scsCoolerName,
                                coolerEntity.nonBlankBottlerAssetName,
                                SCSCoolerEventTypes.UNSPECIFIED,
                                "startTrackProcess - ${coolerData.size} parameters retrieved",
                                false,
                                service.syncedTimeClock.now()
                            )

                            // Tracking starts only after all registers are inserted; each
                            // sendCommand call reaches this line again.
                            TrackCommands.startTrack(
                                service, scsCoolerName, coolerEntity, bottlerName, startTime,
                                initialConnection
                            )
                        }

                    })
            } catch (e: ScstException2) {
                // The exception is logged and swallowed, so the function returns normally and
                // tracking is not started.
                Logger2.error(e)
            }
        }
    }
}
