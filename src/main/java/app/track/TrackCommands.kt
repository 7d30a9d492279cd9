/*
 * Builds the remote-command handlers for a track service, and drives track scanning and
 * temperature refresh for a named cooler. Each CheckService handler claims interface types through
 * check. Its submit runs a RemoteParameterUpdate's command list through the service's
 * coolerController and returns strings. startTrack logs a start event, then starts a scan on the
 * main dispatcher with a TrackProcessCallback, and reports failures as cooler data errors.
 * refreshTemperature copies the latest stored statistic into the coolers repository.
 */
package app.track

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.AccessMode
import com.dravalix.scs.scstracksdk.CheckService
import com.dravalix.scs.scstracksdk.CommandResults
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.RemoteParameterUpdate
import com.dravalix.scs.scstracksdk.ResourceIds
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.TrackInterfaceType
import com.dravalix.scs.scstracksdk.TrackService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.Logger2
/**
 * Delegates to buildHandlers, so every caller gets the same two handlers in the same order.
 */
fun createHandlers(service: TrackService): List<CheckService> = buildHandlers(service)

/**
 * A non-success statistics result only logs a warning and leaves the stored value unchanged.
 */
suspend fun refreshTemperature(service: TrackService, coolerName: String) {
    applyLatestTemperature(service, coolerName)
}

/**
 * Handler for the Diagnostic and AssetTrack interfaces; it sends the whole command list to the
 * controller as one read or one write.
 */
private fun createSensorHandler(service: TrackService): CheckService = object : CheckService {
    override fun check(bleInterface: TrackInterfaceType): Boolean {
        return when (bleInterface) {
            TrackInterfaceType.Diagnostic -> true
            TrackInterfaceType.AssetTrack -> true
            else -> false
        }
    }

    override suspend fun submit(coolerName: String, request: RemoteParameterUpdate): List<String> {
        val commInterface = BleInterfaces.of(request.interfaceType)
        val commands = request.commandList
        // The when covers both access modes with no else branch, so Write goes to executeWrite and
        // Read goes to executeRead with the same interface and commands.
        val result = when (request.type) {
            AccessMode.Write ->
                service.coolerController.executeWrite(coolerName, commInterface, commands)
            AccessMode.Read -> service.coolerController.executeRead(
                coolerName, commInterface, commands
            )
        }
        return CommandResults.nullToEmptyStrings(result)
    }
}

/**
 * Handler for the Gateway interface only; it turns each command into its own enable or disable
 * call.
 */
private fun createCoolerHandler(service: TrackService): CheckService = object : CheckService {
    override fun check(bleInterface: TrackInterfaceType): Boolean {
        return when (bleInterface) {
            TrackInterfaceType.Gateway -> true
            else -> false
        }
    }

    override suspend fun submit(coolerName: String, request: RemoteParameterUpdate): List<String> {
        // Commands map in order to one Boolean each and must match exactly; for example,
        // ["enablecooler", "reboot"] gives [result of enableCooler, false], and no call is made
        // for "reboot".
        val statuses = request.commandList.map { switch ->
            val action = when (switch) {
                "enablecooler" -> service.coolerController.enableCooler(coolerName)
                "disablecooler" -> service.coolerController.disableCooler(coolerName)
                else -> false
            }
            action
        }
        return CommandResults.toStatusStrings(statuses)
    }
}

/**
 * The gateway handler comes first; the two check sets don't overlap, so no interface type is
 * claimed by both.
 */
private fun buildHandlers(service: TrackService): List<CheckService> = listOf(
    createCoolerHandler(service),
    createSensorHandler(service)
)

/**
 * minSeconds is passed unchanged as maxAgeMillis, and useHardLimit picks service.maxScanSeconds or
 * 0 as scanLimit; IllegalStateException and Exception are reported through notifyStateChange
 * instead of being thrown.
 */
suspend fun startTrack(
    service: TrackService,
    coolerName: String,
    cooler: CoolerEntity,
    operatorTag: String,
    minSeconds: Long,
    useHardLimit: Boolean
) {
    try {

        // The log entry is written before the scan starts, so it is recorded even when startScan
        // fails.
        logCoolerEvent(service = service,
            scsCoolerId = cooler.coolerId,
            scsCoolerName = cooler.scsCoolerName,
            bottlerAssetName = cooler.nonBlankBottlerAssetName,
            coolerEventType = SCSCoolerEventTypes.UNSPECIFIED,
            eventTimestamp = service.timeProvider.currentTimeMillis(),
            message = "startTrackRequest",
            isError = false)

        // startScan runs on the main dispatcher after a 500 ms pause; its startTime is read after
        // the pause.
        withContext(Dispatchers.Main) {
            delay(500)
            service.coolerController.startScan(
                sensorName = coolerName,
                startTime = service.timeProvider.currentTimeMillis(),
                maxAgeMillis = minSeconds,
                scanLimit = if (useHardLimit) service.maxScanSeconds else 0,
                relative = false,
                relativeAgo = 0,
                callback = TrackProcessCallback(
                    service = service,
                    coolerName = coolerName,
                    defaultName = operatorTag)
            )
        }
    } catch (e: IllegalStateException) {
        // This branch reports a fixed localized message and, unlike the general branch, doesn't
        // call trackProcessingComplete.
        val msg = service.getString(ResourceIds.scstInvalidScsRequest)
        notifyStateChange(
            service,
            CoolerEventType.COOLER_DATA_ERROR,
            coolerName,
            msg,
            success = true,
            active = true,
            0
        )
    } catch (e: Exception) {
        // Processing is marked complete for the cooler before the error is reported; a null
        // exception message becomes an empty string.
        trackProcessingComplete(service, coolerName)
        val msg = e.message.orEmpty()
        notifyStateChange(
            service,
            CoolerEventType.COOLER_DATA_ERROR,
            coolerName,
            msg,
            success = true,
            active = true,
            0
        )
    }
}

private suspend fun applyLatestTemperature(service: TrackService, coolerName: String) {
    // Only a Result.Success updates the cooler, writing the statistic's value together with its
    // own timestamp.
    when (val stat = service.statisticsHistoryRepository.getStatisticsForCoolerName(coolerName)) {
        is Result.Success -> {
            service.coolersRepository.updateValue(coolerName, stat.value.value, stat.value.timestamp)
        }
        else -> {
            Logger2.instance.warn("Latest temperature stat not found for $coolerName")
        }
    }
}
