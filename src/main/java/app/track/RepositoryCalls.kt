package app.track

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSEventBlock
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerDataItem
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.CoolerHoursSnapshot
import com.dravalix.scs.scstracksdk.CoolerStoreHoursDayEntity
import com.dravalix.scs.scstracksdk.CoolerStoreHoursDayMutable
import com.dravalix.scs.scstracksdk.StoreHoursResult
import com.dravalix.scs.scstracksdk.CoolerRegisterStore
import com.dravalix.scs.scstracksdk.EventDao2
import com.dravalix.scs.scstracksdk.ScanDetails
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ScsTrackRepository
import com.dravalix.scs.scstracksdk.Scst_CoolerStatisticTypes
import com.dravalix.scs.scstracksdk.StatisticsStore
import com.dravalix.scs.scstracksdk.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

// The tracking helpers write the event log under these names.

internal suspend fun EventDao2.addLog(eventTypeId: Int, logText: String, isError: Boolean, timestampUtc: Long) =
    insertEvent(eventTypeId, logText, isError, timestampUtc)

internal suspend fun EventDao2.insertUnclaimedEvent(eventTypeId: Int, logText: String, isError: Boolean, timestampUtc: Long) =
    insertEvent(eventTypeId, logText, isError, timestampUtc)

internal suspend fun EventDao2.updateUploadFlag(eventTypeId: Int, logText: String, isError: Boolean, timestampUtc: Long) =
    insertEvent(eventTypeId, logText, isError, timestampUtc)

internal suspend fun EventDao2.insertCoolerEvent(
    coolerId: Long?, scsCoolerName: String, bottlerAssetName: String?, eventTypeId: Int,
    description: String, isError: Boolean, timestampUtc: Long,
) = insertCoolerEvent(coolerId, scsCoolerName, bottlerAssetName, eventTypeId, description, isError, timestampUtc)

internal suspend fun EventDao2.addLogEntry(
    coolerId: Long?, coolerName: String, bottlerAssetName: String, eventTypeId: Int,
    logText: String, isError: Boolean, timestampUtc: Long,
) = insertCoolerEvent(coolerId, coolerName, bottlerAssetName, eventTypeId, logText, isError, timestampUtc)

// The coolers repository under the argument names the helpers give.

internal suspend fun ScsDao.updateWithParam(coolerName: String, controllerState: ControllerState) =
    updateWithParam(coolerName, controllerState)

internal suspend fun ScsDao.deleteByRange(coolerName: String, lastTransmission: Long, currentResponseTime: Long) =
    deleteByRange(coolerName, lastTransmission, currentResponseTime)

internal suspend fun ScsDao.getCachedCoolerEntity(
    coolerSerialNumber: String, currentTimeMs: Long, latestValid: Boolean, onChange: (CoolerEntity) -> Unit = {},
) = getCachedCoolerEntity(coolerSerialNumber, null, currentTimeMs, latestValid, onChange)

// The coolers repository's reads and updates under the names the service and helpers call them by.

/** Loads the stored coolers (in the background) and hands the list to the repository's listeners. */
internal fun ScsDao.loadCoolers() {
    CoroutineScope(Dispatchers.IO).launch { loadAllRecords() }
}

/** Hands the stored coolers to the listeners again (after new lookup data changed their models). */
internal fun ScsDao.refreshCoolers() = loadCoolers()

/** Saves what a scan advertisement told about a cooler (signal, scan time). */
internal suspend fun ScsDao.updateScannedCooler(cooler: CoolerEntity) = updateRecord(cooler)

internal fun ScsDao.activeConnectionCount() = countRows()

/** True while some cooler is connected or being tracked. */
internal val ScsDao.isProcessing: Boolean get() = isOpen()

/** Bluetooth came back: every cooler's connection has to be made again. */
internal fun ScsDao.onBluetoothEnabled() = clearAll()

/** A cooler's advertised alarm changed: the stored record is saved again, which tells the repository's listeners. */
internal suspend fun ScsDao.handleAlarmChange(coolerName: String) {
    findByKeyRaw(coolerName)?.let { updateEntry(it) }
}

/**
 * True if some pending cooler was seen (scanned) or located within maxAge of now and has no
 * location from today yet.
 */
internal suspend fun ScsDao.hasRecentLocation(now: Long, maxAge: Long): Boolean =
    loadAllPending().any {
        (now - it.lastScanTimeUtc < maxAge || now - it.lastLocationUpdateTimeUtc < maxAge) && !it.isLastLocationUpdatedToday
    }

// The history stores keep the events and statistics the service was told to retain (by their codes).

internal suspend fun ScsTrackRepository.uploadStatistics(
    coolerId: Long, eventTypes: Set<String>, statistics: SCSCoolerEventsAndStatistics, timeOffset: Long,
) = uploadStatistics(coolerId, eventTypes.mapNotNull { it.toIntOrNull() }.toSet(), statistics, timeOffset)

internal suspend fun StatisticsStore.storeStatistics(
    coolerId: Long, statisticTypes: Set<String>, statistics: SCSCoolerEventsAndStatistics, timeOffset: Long,
) = storeStatistics(coolerId, Scst_CoolerStatisticTypes.values().filter { it.toString() in statisticTypes }.toSet(), statistics, timeOffset)

// A cooler record's fields under the names the helpers use.

internal val CoolerEntity.lastLocationUpdate get() = lastLocationUpdateTimeUtc

internal val CoolerEntity.downloadProgress get() = lastProgressPercentage

internal var CoolerEntity.bottlerAssetName: String?
    get() = nonBlankBottlerAssetName
    set(value) = setBottlerAssetName(value)

internal var CoolerEntity.friendlyCoolerName: String?
    get() = displayName
    set(value) = setFriendlyCoolerName(value)

internal var CoolerEntity.temperatureUnits: String?
    get() = temperatureUnitSymbol
    set(value) = setTemperatureUnits(value)

internal fun CoolerEntity.setTemperature(temperature: Double) {
    lastTemperature = temperature
}

internal fun TimeUtils.getLocalOffset(time: Long) = TimeUtils.getLocalOffset(time)

/** The cooler's raw event blocks as one JSON array. */
internal fun encodeEventBlocks(blocks: List<SCSEventBlock>) = JSONArray().apply { blocks.forEach { put(it.toJsonObject()) } }

/** The same cooler's scan details with a new signal, time and claim state. */
internal fun ScanDetails.copy(
    coolerRssi: Int = this.coolerRssi, coolerScannedTimeMs: Long = this.coolerScannedTimeMs, claimed: Boolean = this.claimed,
) = copy(coolerName, coolerRssi, coolerScannedTimeMs, claimed)

/** Fetches the cooler's asset display name from the server and stores it with the cooler. */
internal suspend fun ScsDao.insertKeyed(coolerName: String, activationCode: String, deviceId: String, appSigKey: CharArray) =
    saveAndLink(coolerName, activationCode, deviceId, appSigKey)

// A parameter read names its cooler as it was read (possibly without a name).

internal suspend fun CoolerRegisterStore.insertCoolerRegister(
    coolerId: Long, scannerId: String?, dataItemId: String, rawValue: Int, displayValue: String, numericValue: Double,
    precisionValue: Double, scaledValue: Double, scaleFactorValue: Double, namedValuesJson: String, issync: Boolean, time: Long,
) = insertCoolerRegister(
    coolerId, scannerId ?: "", dataItemId, rawValue, displayValue, numericValue, precisionValue, scaledValue, scaleFactorValue,
    namedValuesJson, issync, time,
)

internal fun CoolerDataItem.toNamedValuesJson(): String = namedValuesJson

/** The store hours the store handed back, kept with the cooler record in the record's own form. */
internal fun CoolerEntity.setStoreHours(snapshot: CoolerHoursSnapshot) = setStoreHours(
    StoreHoursResult().apply {
        coolerId = (this@setStoreHours.coolerId ?: 0L).toInt()
        lastSyncTimeUtc = snapshot.lastSyncTime
        hours = snapshot.storeHours.filterIsInstance<CoolerStoreHoursDayEntity>().map {
            CoolerStoreHoursDayMutable(
                it.coolerId, it.dayIndex, it.openTimeHour, it.openTimeMinute, it.closeTimeHour, it.closeTimeMinute,
                it.openHourMinimum, it.openMinuteMinimum, it.closeHourMinimum, it.closeMinuteMinimum,
                it.openHourMaximum, it.openMinuteMaximum, it.closeHourMaximum, it.closeMinuteMaximum,
            )
        }
    },
)
