/*
 * Turns cooler data read from the communication SDK (events, statistics, cooler info, beacon
 * settings, registrations) into EventsData rows with a JSON payload and keeps them in the local
 * store, then uploads them and deletes the rows the server accepted. Each store method builds a
 * JSONObject for one item, tags the row with an item type and a time, and inserts or updates it
 * locally. Upload methods read rows back by item type, send each one through the remote store, and
 * report progress and results to the listeners that are RequestApi. Day-block uploads run through
 * NextDayBlockSaveTask, which reads and writes this object's controllerInfo, records, dayBlocks
 * and lastUploadTime through the internal accessors, and they are retried with growing delays.
 * Uploads check for cancellation between steps, and rows already sent are still deleted when a
 * cancellation arrives.
 */
package com.dravalix.scs.scstracksdk

import cloud.CloudException
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.jvm.internal.Ref
import logging.LogSink
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigInteger
import java.util.TimeZone
import java.util.concurrent.CancellationException

/**
 * Stores cooler events, statistics and records locally and uploads them to the server.
 */
class ScsTrackSyncService(cloudStore: EntityStore, cache: RecordDao, types: Scst_TrackAppTypes?, networkManager: NetworkManager) :
    AbstractTrackSdk(cloudStore, cache), CoolerTracksService {

    /**
     * Day-block data held between calls. NextDayBlockSaveTask sets it with setDayBlocks and reads
     * it back with getUploadStatistics.
     */
    private var dayBlocks: JSONArray? = null
    /**
     * Set by setRecords and read back by getUploadEvents. Despite the accessor names, these two
     * pair up with each other and not with dayBlocks.
     */
    private var records: JSONArray? = null
    /**
     * Payload that uploadControllerInfo posts. While it is null, that upload is skipped and counts
     * as a success.
     */
    private var controllerInfo: JSONObject? = null

    /**
     * Item types whose rows syncAll deletes. Types 1, 2, 5, 6 and 8 match the types of the rows
     * that the store methods below create.
     */
    private val eventUploadTypes = intArrayOf(2, 1, 5, 6, 8)
    /**
     * Item types that deleteSettings uploads and that loadAllCoolers deletes.
     */
    private val statUploadTypes = intArrayOf(3, 4, 7, 10)
    /**
     * -1 until NextDayBlockSaveTask sets a value through setLastUploadTime.
     */
    private var lastUploadTime = -1L

    /**
     * appType set here is read later by saveRecord and saveDefaultFixedRecord, which fall back to
     * ASSET_TRACK when it is null.
     */
    init {
        setNetworkManager(networkManager)
        setAppType(types)
    }

    /**
     * Always reports a failure. The uploadType chooses the listener callback in notifyListeners,
     * so type 2 reaches sendCommand(false, message).
     */
    private suspend fun reportError(uploadType: Int, message: String) {
        notifyListeners(uploadType, false, message)
    }

    /**
     * Requires more than 14 characters and the exact lowercase prefix. "noassetnumber-42" gives
     * true, "noassetnumber-" alone gives false, and null gives false.
     */
    private fun isNoAssetNumber(name: String?): Boolean {
        return name != null && name.length > 14 && name.substring(0..13) == "noassetnumber-"
    }

    /**
     * The "lt" values written in this class already include the local offset, so the current time
     * is shifted by the same offset before the comparison. A record without "lt" reads as 0 and
     * therefore always passes.
     */
    private fun isExpired(data: EventsData): Boolean {
        val localTime = data.json.optLong("lt")
        val now = System.currentTimeMillis()
        return localTime < (now + TimeUtils.getLocalOffset(now))
    }

    /**
     * Builds an item-type-1 row from a register mapping. startTime is 0 and endTime is the mapping
     * id, so "rt" is written as 0, "ut" as the id, and "lt" as the id plus the local offset.
     */
    private fun buildRecord(cs: CharArray, mapping: RegisterMapping): EventsData {
        val data = EventsData(1)
        try {
            data.label = mapping.scsCoolerName
            data.startTime = 0
            data.endTime = mapping.getId()
            data.json = JSONObject()
            data.json.put("coolerId", getCoolerIdForDB(mapping.bottlerAssetName))
            data.json.put("controllerId", mapping.scsCoolerName)
            // The char array is copied into a String for the payload.
            data.json.put("di", cs.concatToString())
            data.json.put("et", mapping.eventType.code)
            // The "data" key is added only when the mapping has non-null, non-empty event data.
            if (mapping.getEventData() != null && mapping.getEventData() != "") {
                data.json.put("data", mapping.getEventData())
            }

            data.json.put("rt", data.startTime)
            data.json.put("lt", TimeUtils.addLocalOffset(data.endTime))
            data.json.put("ut", data.endTime)
            data.json.put("tzOffset", TimeZone.getDefault().getOffset(data.endTime))
        } catch (e: JSONException) {
            LogSink.error(e)
        }
        return data
    }

    /**
     * Unlike buildRecord, it returns null on a JSON failure, so saveCoolerInfo stores nothing in
     * that case. endTime holds the offset-adjusted local time, not the raw timestamp.
     */
    private fun buildActivationRecord(info: SCSCoolerInfo, timestamp: Long, activationCode: String): EventsData? {
        val localTime = TimeUtils.addLocalOffset(timestamp)

        val data = EventsData(5)
        try {
            data.label = info.name
            data.endTime = localTime
            data.json = JSONObject()
            data.json.put("coolerId", getCoolerIdForDB(info.bottlerAssetName))
            data.json.put("controllerId", info.name)
            data.json.put("activationCode", activationCode)
            // Exactly one of the two keys is written. With alarmCode 3 the payload gets
            // "alarmCode":3 and no "status". With -1 it gets "status" instead.
            if (info.alarmCode != -1) {
                data.json.put("alarmCode", info.alarmCode)
            } else {
                data.json.put("status", info.status)
            }

            data.json.put("lt", localTime)
            data.json.put("ut", timestamp)
            data.json.put("tzOffset", TimeZone.getDefault().getOffset(timestamp))
            data.json.put("controllerCodeRev", info.controllerCodeRevision)
            data.json.put("otaCodeRev", info.otaCodeRevision)
            data.json.put("hsCodeRev", info.highSideCodeRevision)
            data.json.put("model", info.modelName)
            data.json.put("oemSerial", info.oemSerialNumber)
            data.json.put("doorSensorPort", info.doorSensorPort)
            data.json.put("motionSensorPort", info.motionSensorPort)
            data.json.put("productId", info.productId)
            data.json.put("productRev", info.productRev)
        } catch (e: JSONException) {
            LogSink.error(e)
            return null
        }
        return data
    }

    /**
     * Routes by upload type. Type 1 goes to sendRequest, type 2 goes to sendCommand, type 3 is
     * dropped silently, and any other value only logs a warning. Only listeners that are
     * RequestApi are called.
     */
    private suspend fun notifyListeners(uploadType: Int, status: Boolean, message: String) {
        when (uploadType) {
            1 -> for (listener in listeners) {
                if (listener is RequestApi) {
                    listener.sendRequest(status, message)
                }
            }

            3 -> {
            }

            2 -> for (listener in listeners) {
                if (listener is RequestApi) {
                    listener.sendCommand(status, message)
                }
            }

            else -> LogSink.warn("Need to supply valid upload type.")
        }
    }

    /**
     * Progress is sent as (total, 1-based position). For example, three records produce (3,1),
     * (3,2) and (3,3).
     */
    private suspend fun notifyListenersBatch(interim: String, batchCount: Int, batch: Int) {
        for (listener in listeners) {
            if (listener is RequestApi) {
                listener.uploadRecords(interim, batchCount, batch)
            }
        }
    }

    private suspend fun notifyListenersCount(count: Int) {
        for (listener in listeners) {
            if (listener is RequestApi) {
                listener.getStatus(count)
            }
        }
    }

    /**
     * Failures come back as ServerError(1, …). When that value reaches reportError, it is routed
     * to sendRequest.
     */
    internal suspend fun uploadControllerInfo(): Pair<Boolean, ServerError?> {
        // if we were canceled - stop doing stuff.
        yield()
        // The user id is taken from the payload's controllerId before the try, so an exception
        // here is not turned into a ServerError.
        val userId = controllerInfo?.optString("controllerId")?.let { extractActivationCodeValue(it) }
        try {
            val info = controllerInfo ?: return true to null
            remoteDataStore.postJsonRequest(info, userId)
        } catch (e: CloudException) {
            e.report()
            return false to ServerError(1, e.message ?: "Server error")
        }
        return true to null
    }

    /**
     * Uploads the rows one at a time and stops at the first row that fails. The rows sent before
     * that failure are still deleted locally. Returns false if any attempted row failed.
     */
    private suspend fun saveRecordsToServer(records: List<EventsData>, repository: MultiBottlerSettingsRepository): Boolean {
        var success = true

        LogSink.debug("WIFI: calling saveNextRecordToServer")
        val deleteIds: MutableList<Long> = mutableListOf()

        try {
            for (index in records.indices) {
                // if we were canceled - stop doing stuff.
                yield()

                // if we already failed - stop doing stuff.
                if (!success)
                    break

                // A CloudException thrown for one row marks the whole batch as failed, and the
                // loop ends on the next pass.
                val record = records[index]

                val interim = ""
                notifyListenersBatch(interim, records.size, index + 1)
                try {
                    // saveRegister builds type-9 rows with an empty label and keeps the cooler
                    // name only in "controllerId", so this branch reads the name from the JSON.
                    // All other rows take it from the label.
                    val callSuccess: Boolean = if (record.itemType == 9) {
                        val coolerName = record.json.optString("controllerId")
                        val userId = extractActivationCodeValue(coolerName)
                        saveDefaultFixedRecord(record, repository.findLocalDeviceId(userId), repository.findActivationCode(userId), userId)
                    } else {
                        val coolerName = record.label
                        val userId = extractActivationCodeValue(coolerName)
                        saveRecord(record, repository.findLocalDeviceId(userId), repository.findActivationCode(userId), userId)
                    }
                    // Only uploaded records are removed from the local cache.
                    if (callSuccess) {
                        // Rows without an eventId are uploaded but cannot be deleted, so they stay
                        // in the local store.
                        record.eventId?.let { deleteIds.add(it) }
                    } else {
                        success = false
                    }
                } catch (e: CloudException) {
                    success = false
                    reportError(2, e.message ?: "Server Error")
                }
            }
        } catch (ce: CancellationException) {
            // Cancellation is re-thrown after reporting.
            withContext(NonCancellable) {
                LogSink.warn("Canceling current Upload Records task. - ${ThreadInfo.describeThread()}")
            }
            throw ce
        } finally {
            // Runs on success, failure and cancellation alike. NonCancellable lets the deletion
            // finish even while the coroutine is being cancelled, so rows already sent are not
            // uploaded again.
            val idsToDelete = deleteIds.toTypedArray<Long>()
            withContext(NonCancellable) {
                LogSink.warn("Deleting local records. - ${ThreadInfo.describeThread()}")
                localDataStore.deleteByIds(idsToDelete)
            }
        }

        return success
    }

    /**
     * NextDayBlockSaveTask receives the shared BooleanRef and sets it to report failure. Its error
     * ref is copied out inside the job, so both values are final once join returns.
     */
    private suspend fun saveDayBlocks(settingsRepository: MultiBottlerSettingsRepository): Pair<Boolean, ServerError?> {
        val success = Ref.BooleanRef()
        success.element = true
        var serverError: ServerError? = null
        coroutineScope {
            val saveDayBlocksSuspended = launch {
                val error = Ref.ObjectRef<ServerError?>()
                NextDayBlockSaveTask(this@ScsTrackSyncService, success, error, settingsRepository).run(this)
                serverError = error.element
            }
            LogSink.debug("WIFI saveNextDayBlockToServer About to call job.join.  On Thread: %s", ThreadInfo.describeThread())
            // wait for the upload job to complete
            saveDayBlocksSuspended.join()
        }
        LogSink.debug("WIFI saveNextDayBlockToServer returning result.  On Thread: %s", ThreadInfo.describeThread())
        return success.element to serverError
    }

    /**
     * Sends one row as an update keyed by its eventId. The request carries the activation code,
     * device id, app type, the JSON payload as text, and the item type.
     */
    private suspend fun saveRecord(record: EventsData, deviceID: String, activationCode: String, userID: Int?): Boolean {
        var success = false
        try {
            val requestParams: MutableMap<String, String?> = HashMap<String, String?>()
            requestParams["activationCode"] = activationCode
            requestParams["deviceId"] = deviceID
            requestParams["appType"] = (appType ?: Scst_TrackAppTypes.ASSET_TRACK).toString()
            requestParams["item"] = record.json.toString()
            requestParams["itemType"] = record.itemType.toString()

            val recordId = record.eventId
            if (recordId != null) {
                remoteDataStore.updateEntityById(recordId, requestParams, userID)
            }
            success = true
        } catch (e: CloudException) {
            LogSink.debug("WIFI: saveRecordToServer Success: false")
            reportError(2, e.message ?: "Server Error")
        } catch (e: Exception) {
            success = false
            LogSink.debug("WIFI: saveRecordToServer Success: false")
            LogSink.error(e)
        }
        return success
    }

    /**
     * Sends a type-9 row as an upsert with opName "scsDefaultFixed". The result is whatever
     * upsertEntity returns.
     */
    private suspend fun saveDefaultFixedRecord(record: EventsData, deviceID: String, activationCode: String, userID: Int?): Boolean {
        var success = false
        try {
            val requestParams: MutableMap<String, String?> = HashMap<String, String?>()
            requestParams["activationCode"] = activationCode
            requestParams["deviceId"] = deviceID
            requestParams["appType"] = (appType ?: Scst_TrackAppTypes.ASSET_TRACK).toString()
            requestParams["opName"] = "scsDefaultFixed"

            val json = record.json
            // Every key in the payload becomes a request parameter. Because the copy runs after
            // the fixed parameters, a payload key with the same name replaces the fixed value.
            val keys = json.names()
            if (keys != null) {
                for (i in 0..<keys.length()) {
                    val key = keys.getString(i)
                    val value = json.getString(key)
                    requestParams[key] = value
                }
            }

            val response = remoteDataStore.upsertEntity(requestParams, userID)
            success = response
        } catch (e: CloudException) {
            reportError(2, e.message ?: "Server Error")
        } catch (e: Exception) {
            success = false
            LogSink.error(e)
        }
        return success
    }

    /**
     * Tries saveDayBlocks up to six times. Between attempts it waits 5, 10, 20, 40 and then 80
     * seconds, which is 155 seconds of waiting when every attempt fails.
     */
    private suspend fun saveWithRetry(settingsRepository: MultiBottlerSettingsRepository): Boolean {
        var success: Boolean = false
        var serverError: ServerError? = null
        var retryCount = 0
        try {
            do {
                if (retryCount > 0) {
                    // exponential backoff starting at 5 seconds
                    val backoff = 5000 * BigInteger.valueOf(2).pow(retryCount - 1).toLong()
                    delay(backoff)
                } else {
                    // if we were canceled - stop doing stuff.
                    yield()
                }
                val postDataResult = saveDayBlocks(settingsRepository)
                success = postDataResult.first
                serverError = postDataResult.second
                if (!success) {
                    retryCount++
                }
            } while (!success && retryCount <= 5)
        } catch (ce: CancellationException) {
            // Cancellation is re-thrown after reporting.
            withContext(NonCancellable) {
                LogSink.warn("Canceling current retry loop in Save With Retry. - ${ThreadInfo.describeThread()}")
            }
            throw ce
        }


        // Only the error from the last attempt is reported, and only when NextDayBlockSaveTask
        // supplied one.
        if (!success) {
            if (serverError != null) {
                reportError(serverError.uploadType, serverError.errorMessage)
            }
        }
        return success
    }


    /**
     * Uploads the stored type-9 rows (those written by saveRegister) through saveRecordsToServer.
     * When there are none, or the store returns null, it returns true without any network call.
     */
    override suspend fun readSettings(repository: MultiBottlerSettingsRepository): Boolean {
        val settings = localDataStore.getByIds(intArrayOf(9))
        val settingsSize = settings?.size ?: 0
        var result = true
        if (settingsSize > 0 && settings != null) {
            result = saveRecordsToServer(settings, repository)
        }
        return result
    }

    /**
     * Store events from the cooler to be synced up later.
     *
     */
    override suspend fun storeEventsAndStatistics(coolerStats: SCSCoolerEventsAndStatistics, localTime: Long): Long {
        // Rows whose JSON cannot be built are logged and skipped. The other rows in the same batch
        // are still stored.
        val cachePutStart = System.currentTimeMillis()
        val events: MutableList<EventsData?> = ArrayList<EventsData?>(coolerStats.events.size)
        val coolerName = coolerStats.scsCoolerName
        for (event in coolerStats.events) {
            // Events of types 33 through 36, inclusive, are dropped and never stored.
            if (event.eventType >= 33 && event.eventType <= 36) continue
            val data = EventsData(1)
            data.eventCount = event.eventType
            data.startTime = event.rawTimestamp
            data.label = coolerName
            data.complete = false
            // Scales the raw timestamp by 1000 and adds localTime. For example, raw 120 with
            // localTime 1,700,000,000,000 gives 1,700,000,120,000.
            data.endTime = data.startTime * 1000 + localTime
            data.eventName = event.eventData

            try {
                data.json = JSONObject()
                data.json.put("coolerId", getCoolerIdForDB(coolerStats.bottlerAssetName))
                data.json.put("controllerId", coolerName)
                data.json.put("pv", event.protocolVersion)
                data.json.put("et", data.eventCount)
                data.json.put("rt", data.startTime)
                data.json.put("ut", data.endTime)
                data.json.put("tzOffset", TimeZone.getDefault().getOffset(data.endTime))
                data.json.put("lt", TimeUtils.addLocalOffset(data.endTime))
                if (data.eventName != null && data.eventName != "") {
                    data.json.put("data", data.eventName)
                }
                events.add(data)
            } catch (e: JSONException) {
                LogSink.warn("%s %s", e.message, data.toString())
            }
        }

        // The returned count is the size of insertAll's result, not the number of events received.
        // It is 0 when every event was filtered out.
        val numSaved = if (events.size > 0) (localDataStore.insertAll(events)).size.toLong() else 0L

        LogSink.info(
            "saveEvents took: %s ms for %s events.  On Thread: %s", System.currentTimeMillis() - cachePutStart, numSaved, ThreadInfo.describeThread()
        )
        return numSaved
    }

    /**
     * Uploads the rows of the types in statUploadTypes, and reports their count before sending.
     * Only a fully successful batch triggers notifyListeners(1, true); row failures were already
     * reported through saveRecord.
     */
    override suspend fun deleteSettings(repository: MultiBottlerSettingsRepository) {
        val spoilageRecords = localDataStore.getByIds(statUploadTypes) ?: listOf()
        val numSpoilage = spoilageRecords.size
        LogSink.info("Local Scan Data query complete - %s records in local store. On Thread: %s", numSpoilage, ThreadInfo.describeThread())

        if (numSpoilage <= 0) return

        notifyListenersCount(numSpoilage)
        val success = saveRecordsToServer(spoilageRecords, repository)

        if (success) {
            notifyListeners(1, true, "")
        }
    }

    /**
     * Uploads to the server, retrying with backoff on failure.
     */
    override suspend fun clearSettings(repository: MultiBottlerSettingsRepository) {
        // saveWithRetry has already reported the final error on failure, so this method only has
        // to signal success, through sendCommand.
        val success = saveWithRetry(repository)

        if (!success) return
        notifyListeners(2, true, "")
    }

    /**
     * Store statistics from the cooler to be synced up later.
     *
     */
    override suspend fun saveEventsAndStatistics(coolerStats: SCSCoolerEventsAndStatistics, localTime: Long): Long {
        val cachePutStart = System.currentTimeMillis()
        val stats: MutableList<EventsData?> = ArrayList<EventsData?>(coolerStats.statistics.size)
        val coolerName = coolerStats.scsCoolerName

        // Each statistic set becomes one type-2 row. The time fields are derived the same way as
        // in storeEventsAndStatistics.
        for (stat in coolerStats.statistics) {
            val eventData = EventsData(2)

            eventData.startTime = stat.rawTimestamp
            eventData.label = coolerName
            eventData.complete = false
            eventData.endTime = eventData.startTime * 1000 + localTime

            try {
                eventData.json = JSONObject()
                eventData.json.put("coolerId", getCoolerIdForDB(coolerStats.bottlerAssetName))
                eventData.json.put("controllerId", coolerName)
                eventData.json.put("rt", eventData.startTime)
                eventData.json.put("ut", eventData.endTime)
                eventData.json.put("tzOffset", TimeZone.getDefault().getOffset(eventData.endTime))
                eventData.json.put("lt", TimeUtils.addLocalOffset(eventData.endTime))
                eventData.json.put("pv", stat.protocolVersion)
                var numParsed = 0
                // Each statistic name becomes a JSON key. If two entries share a name, the later
                // value replaces the earlier one, but both are still counted.
                for (cs in stat.statistics) {
                    numParsed++
                    eventData.json.put(cs.statisticName, cs.statisticValue)
                }
                // Sets without any statistic entries are not stored.
                if (numParsed > 0) stats.add(eventData)
            } catch (e: JSONException) {
                LogSink.warn("%s %s", e.message, eventData.toString())
            }
        }

        val numSaved = if (stats.size > 0) (localDataStore.insertAll(stats)).size.toLong() else 0L

        LogSink.info(
            "saveStatistics took: %s ms for %s stats.  On Thread: %s", System.currentTimeMillis() - cachePutStart, numSaved, ThreadInfo.describeThread()
        )

        return numSaved
    }

    override suspend fun saveCoolerInfo(info: SCSCoolerInfo, timestamp: Long, activationCode: String) {
        val data = buildActivationRecord(info, timestamp, activationCode)

        if (data != null) {
            localDataStore.updateRecord(data)
        }
    }

    /**
     * Runs the lookup on the IO dispatcher. A CloudException reaches the caller, while any other
     * exception is logged and gives 0.
     */
    override suspend fun findCoolerByName(coolerName: String): Long {
        val requestParams: MutableMap<String, String?> = HashMap()
        requestParams["controllerId"] = coolerName
        var cloudId = 0L
        try {
            cloudId = withContext(Dispatchers.IO) {
                val controllerId = extractActivationCodeValue(coolerName)
                remoteDataStore.fetchCloudInfo(requestParams, controllerId)
            }
        } catch (e: CloudException) {
            throw e
        } catch (e: Exception) {
            LogSink.error(e)
        }
        return cloudId
    }

    /**
     * Stores a type-8 row. The low-power interval is written only when present, and the iBeacon
     * fields are nested under "iBeacon". Unlike updateCoolerInfo, it writes no "ut" or "tzOffset".
     */
    override suspend fun saveBeaconConfiguration(configuration: SCSBeaconConfiguration, timestamp: Long) {
        try {
            val lt = TimeUtils.addLocalOffset(timestamp)
            val data = EventsData(8)
            data.label = configuration.scsCoolerName
            data.endTime = lt
            data.json = JSONObject()
            data.json.put("coolerId", getCoolerIdForDB(configuration.bottlerAssetName))
            data.json.put("controllerId", configuration.scsCoolerName)
            data.json.put("lt", lt)
            data.json.put("flags", configuration.beaconFlags)
            data.json.put("txPower", configuration.beaconTxPower)
            data.json.put("advInterval", configuration.beaconAdvInterval)
            data.json.put("rotationInterval", configuration.beaconRotationInterval)
            val lowPower = configuration.beaconLowPowerAdvInterval

            if (lowPower != null) {
                data.json.put("lowPowerAdvInterval", lowPower.toInt())
            }

            val iBeacon = JSONObject()
            iBeacon.put("uuid", configuration.beaconUuid)
            iBeacon.put("major", configuration.beaconMajor)
            iBeacon.put("minor", configuration.beaconMinor)
            data.json.put("iBeacon", iBeacon)
            localDataStore.updateRecord(data)
        } catch (e: JSONException) {
            LogSink.error(e)
        }
    }

    /**
     * Stores a type-6 row with the cooler's lifetime counters and averages. A JSON failure is
     * logged and nothing is stored.
     */
    override suspend fun updateCoolerInfo(info: SCSCoolerInfo, timestamp: Long) {
        try {
            val lt = TimeUtils.addLocalOffset(timestamp)
            val data = EventsData(6)
            data.label = info.name
            data.endTime = lt
            data.json = JSONObject()
            data.json.put("coolerId", getCoolerIdForDB(info.bottlerAssetName))
            data.json.put("controllerId", info.name)
            data.json.put("lt", lt)
            data.json.put("ut", timestamp)
            data.json.put("tzOffset", TimeZone.getDefault().getOffset(timestamp))

            data.json.put("totalOperatingHours", info.totalOperatingHours)
            data.json.put("totalTimeSpentOutsideVoltageRange", info.totalTimeSpentOutsideVoltageRange)
            data.json.put("totalVoltageSurgeEvents", info.totalVoltageSurgeEvents)
            data.json.put("totalCompressorStarts", info.totalCompressorStarts)
            data.json.put("totalCompressorRunHours", info.totalCompressorRunHours)
            data.json.put("averageAmbientTemperature", info.averageAmbientTemperature)
            data.json.put("averageCompressorOutletTemperature", info.averageCompressorOutletTemperature)
            data.json.put("totalDoorOpenings", info.totalDoorOpenings)

            localDataStore.updateRecord(data)
        } catch (e: JSONException) {
            LogSink.error(e)
        }
    }

    /**
     * Deletes the local rows of the types in statUploadTypes and returns the value the local store
     * reports.
     */
    override suspend fun loadAllCoolers(): Long {
        val response = localDataStore.deleteByCoolerIds(statUploadTypes)
        return response
    }

    /**
     * Returns the local store's pending-record count; no upload happens here.
     */
    override suspend fun countCoolers(): Long {
        return localDataStore.getPendingRecords()
    }

    /**
     * Stores a type-9 row with an empty label; readSettings later uploads it through
     * saveDefaultFixedRecord. A JSON failure is ignored silently.
     */
    override suspend fun saveRegister(controllerId: String, signature: String, timestamp: Long) {
        try {
            val data = EventsData(9)
            data.label = ""
            data.endTime = timestamp

            data.json = JSONObject()
            data.json.put("controllerId", controllerId)
            data.json.put("sig", signature)

            localDataStore.updateRecord(data)

            return
        } catch (_: JSONException) {
            return
        }
    }

    override suspend fun clearAll() {
        val response = localDataStore.deleteAll()
        return response
    }

    /**
     * Deletes the local rows of the types in eventUploadTypes and returns the store's result.
     */
    override suspend fun syncAll(): Long {
        val response = localDataStore.deleteByCoolerIds(eventUploadTypes)
        return response
    }

    override suspend fun storeRecord(record: EventsData) {
        localDataStore.updateRecord(record)
    }

    /**
     * A row is stored only when getCoolerIdForDB returns a non-empty id for the asset name;
     * otherwise the call does nothing.
     */
    override suspend fun authenticate(cs: CharArray, properties: RegisterMapping) {
        if (getCoolerIdForDB(properties.bottlerAssetName) != "") {
            val record = buildRecord(cs, properties)
            localDataStore.updateRecord(record)
        }

        return
    }

    // What NextDayBlockSaveTask reads and sets while it builds and uploads the day blocks.
    internal fun getEventUploadTypes() = eventUploadTypes
    /**
     * getUploadEvents returns records and getUploadStatistics returns dayBlocks; each is set by
     * the setter with the matching field name, not the matching getter name.
     */
    internal suspend fun callUploadControllerInfo() = uploadControllerInfo()
    internal fun getLastUploadTime() = lastUploadTime
    internal fun setLastUploadTime(time: Long) { lastUploadTime = time }
    internal fun getControllerInfo() = controllerInfo
    internal fun setControllerInfo(info: JSONObject) { controllerInfo = info }
    internal fun getUploadEvents() = records
    internal fun setRecords(events: JSONArray) { records = events }
    internal fun getUploadStatistics() = dayBlocks
    internal fun setDayBlocks(statistics: JSONArray) { dayBlocks = statistics }
    internal fun isIgnoredCoolerId(coolerId: String) = isNoAssetNumber(coolerId)

    /** Records dated in the future (by the phone's clock) are not sent. */
    internal fun isUploadable(record: EventsData) = isExpired(record)

    /** The latest raw timestamp the server holds for the record's cooler; older records are not sent again. */
    internal suspend fun fetchMinTimestamp(record: EventsData): Long = findCoolerByName(record.label ?: record.json.optString("controllerId"))

    /**
     * Forwards day-block progress to RequestApi listeners, using the controller key in place of
     * the empty string that saveRecordsToServer sends.
     */
    internal suspend fun updateUploadProgress(controllerKey: String, recordCount: Int, index: Int) =
        notifyListenersBatch(controllerKey, recordCount, index)

    companion object

    /**
     * uploadType is passed to notifyListeners through reportError, so it must be 1 or 2 to reach a
     * callback.
     */
    internal data class ServerError(val uploadType: Int, val errorMessage: String)
}
