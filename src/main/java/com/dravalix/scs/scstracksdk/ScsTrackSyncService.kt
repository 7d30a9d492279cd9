/*
 * Uploads locally stored tracking records to the server, one JSON payload per run of records that
 * share a controller key and block time, and then removes uploaded records from the local store.
 * NextDayBlockSaveTask reads records from RecordDao in pages of 50 and builds each payload through
 * the getters and setters of ScsTrackSyncService. It sends the payload with uploadControllerInfo
 * whenever the key or block time changes, and once more for whatever is left after the last page.
 * Sequence numbers of uploaded records not flagged keepLocally are gathered during the run and
 * deleted in a finally block, even when the run ends by failure or cancellation. A failure is
 * reported to the caller through the shared running and error references.
 */
package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.jvm.internal.Ref
import logging.Logger2
import network.ServerException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.ThreadUtils
import java.util.TimeZone

/**
 * The caller's running flag and error holder are shared with this task: a failed run sets running
 * to false and stores the error. Settings supplies the activation code and device ID for each
 * controller index.
 */
internal class NextDayBlockSaveTask(
    private val trackSdk: ScsTrackSyncService,
    private val running: Ref.BooleanRef,
    private val error: Ref.ObjectRef<ScsTrackSyncService.ServerError?>,
    private val settings: MultiBottlerSettingsRepository,
) {
    /**
     * Works inside the caller's coroutine scope. A refused upload returns early and skips the
     * closing log lines, but the queued deletions still run because they sit in finally.
     */
    suspend fun run(coroutineScope: CoroutineScope) {
        val startTime = System.currentTimeMillis()
        // The count returned here is used only as the total passed to updateUploadProgress and in
        // the debug line below.
        val recordCount = (trackSdk.localDataStore as RecordDao)
            .deleteMarkedForDeletionAndUploadedByEventTypes(trackSdk.getEventUploadTypes()).toInt()
        Logger2.debug(
            "Local query complete - $recordCount records in local store.  On Thread: %s",
            ThreadUtils.currentThreadName()
        )

        // Sequence numbers that are removed from the local store when the run ends
        val pendingEvents = ArrayList<Long>()
        // Sequence number of each processed record together with its keep flag
        val sequenceFlags = ArrayList<Pair<Long, Boolean>>()
        // Sentinel compared with each record's controllerKey, so the first record opens a new
        // payload unless its key equals this text.
        var controllerKey = "INIT_VALUE"
        // Lower bound for uploadable timestamps, fetched again whenever the controller key
        // changes; a record with timestamp 0 bypasses it.
        var minTimestamp = 0L
        // Holds the tzOffset of the latest record in the payload that carried one. If no record
        // did, the flush derives the offset from the default time zone at the payload's lt time.
        var tzOffset = 0L
        var tzOffsetFound = false
        var hasPayload = false
        var deletedEventCount = 0
        var deletedStatCount = 0
        // Row offset for the next page query. It grows by pageSize per page and shrinks by one for
        // each successfully deleted record, so rows after a deleted one are not skipped. Example:
        // 3 deletions on the first page make the second query start at 47 instead of 50.
        var offset = 0
        // Index into sequenceFlags where the current payload's entries begin; entries before it
        // belong to payloads already flushed.
        var flushedIndex = 0
        var processedCount = 0
        var failed = false
        var lastPageSize = 0
        val pageSize = 50

        try {
            do {
                val page = (trackSdk.localDataStore as RecordDao)
                    .setEventsToUploadedLocally(trackSdk.getEventUploadTypes(), pageSize, offset)
                offset += pageSize
                for (index in 0 until page.size) {
                    // Gives cancellation and other coroutines a chance to run before each record.
                    yield()
                    val record = page[index]
                    // Taken before this record's entry is added, so at a payload boundary it marks
                    // where the previous payload's entries end.
                    val flagCount = sequenceFlags.size
                    record.driftSequenceNumber?.let { sequenceFlags.add(it.toLong() to record.keepLocally) }

                    var keyChanged = false
                    // A new controller key refreshes minTimestamp on the Default dispatcher, and a
                    // ServerException stops the run with error code 3.
                    if (record.controllerKey != controllerKey) {
                        controllerKey = record.controllerKey
                        try {
                            minTimestamp = withContext(Dispatchers.Default) {
                                trackSdk.fetchMinTimestamp(record)
                            }
                        } catch (e: ServerException) {
                            running.element = false
                            error.element = ScsTrackSyncService.ServerError(3, e.message ?: "Server Error")
                            failed = true
                            // This leaves only the for loop; failed then skips the final flush and
                            // ends the do-while.
                            break
                        }
                        keyChanged = true
                    }

                    var blockChanged = false
                    // The service's lastUploadTime tracks the current block time, so a record from
                    // another block updates it and forces a flush.
                    if (record.blockTime != trackSdk.getLastUploadTime()) {
                        trackSdk.setLastUploadTime(record.blockTime)
                        blockChanged = true
                    }

                    if (keyChanged || blockChanged) {
                        // Upload the payload collected so far before starting a new one
                        if (hasPayload) {
                            // The collected lists and deleted counts go into controllerInfo, then
                            // tzOffset is added, and the whole object is uploaded and awaited
                            // before this record is handled.
                            try {
                                trackSdk.getControllerInfo()?.put("events", trackSdk.getUploadEvents())
                                trackSdk.getControllerInfo()?.put("statistics", trackSdk.getUploadStatistics())
                                trackSdk.getControllerInfo()?.put("deletedEventCount", deletedEventCount)
                                trackSdk.getControllerInfo()?.put("deletedStatCount", deletedStatCount)
                            } catch (e: JSONException) {
                                Logger2.error(e)
                            }
                            // Without a record-supplied offset, the default zone's offset at the
                            // lt millis is used. A missing lt throws JSONException, which is
                            // logged and leaves tzOffset at 0.
                            if (!tzOffsetFound) {
                                try {
                                    tzOffset = TimeZone.getDefault()
                                        .getOffset(trackSdk.getControllerInfo()?.getLong("lt") ?: 0L).toLong()
                                } catch (e: JSONException) {
                                    Logger2.error(e)
                                }
                            }
                            try {
                                trackSdk.getControllerInfo()?.put("tzOffset", tzOffset)
                            } catch (e: JSONException) {
                                Logger2.error(e)
                            }

                            val uploadResult = coroutineScope.async { trackSdk.uploadControllerInfo() }.await()
                            val uploaded = uploadResult.first
                            val serverError = uploadResult.second
                            // A refused upload clears the service's payload containers, sets
                            // lastUploadTime to -1 and publishes the error. Only sequence numbers
                            // already queued in pendingEvents are deleted afterwards.
                            if (!uploaded) {
                                trackSdk.setLastUploadTime(-1L)
                                trackSdk.setControllerInfo(JSONObject())
                                trackSdk.setRecords(JSONArray())
                                trackSdk.setDayBlocks(JSONArray())
                                running.element = false
                                error.element = serverError
                                return
                            }
                            // Adding 1 counts the current record, which processedCount does not
                            // include yet.
                            trackSdk.updateUploadProgress(controllerKey, recordCount, processedCount + 1)
                            // Queues only the previous payload's entries, from flushedIndex up to
                            // flagCount, skipping those flagged keepLocally. Example: flushedIndex
                            // 10 and flagCount 25 queue entries 10 to 24 minus the kept ones.
                            for (entry in sequenceFlags.subList(flushedIndex, minOf(flagCount, sequenceFlags.size))) {
                                val sequence = entry.first
                                if (!entry.second) {
                                    pendingEvents.add(sequence)
                                }
                            }
                        }

                        // Fresh containers for the payload this record opens. Header fields are
                        // copied from the record's JSON, and a JSONException leaves the remaining
                        // header fields unset.
                        trackSdk.setControllerInfo(JSONObject())
                        trackSdk.setRecords(JSONArray())
                        trackSdk.setDayBlocks(JSONArray())
                        try {
                            val controllerId = record.json.getString("controllerId")
                            // The index from parseControllerIndex selects which stored activation
                            // code and device ID go into the header.
                            val controllerIndex = parseControllerIndex(controllerId)
                            trackSdk.getControllerInfo()?.put("activationCode", settings.getActivationCode(controllerIndex))
                            trackSdk.getControllerInfo()?.put("deviceId", settings.getDeviceId(controllerIndex))
                            trackSdk.getControllerInfo()?.put("controllerId", controllerId)
                            val coolerId = record.json.getString("coolerId")
                            if (!trackSdk.isIgnoredCoolerId(coolerId)) {
                                trackSdk.getControllerInfo()?.put("coolerId", coolerId)
                            }
                            trackSdk.getControllerInfo()?.put("lt", record.json.getLong("lt"))
                        } catch (e: JSONException) {
                            Logger2.error(e)
                        }
                        hasPayload = false
                        deletedEventCount = 0
                        tzOffsetFound = false
                        deletedStatCount = 0
                        tzOffset = 0L
                        // The current record's entry, already added, is the first one of the new
                        // payload.
                        flushedIndex = flagCount
                    }

                    // A record passes when isUploadable accepts it and it is not older than
                    // minTimestamp. Its controllerId, coolerId and tzOffset are stripped because
                    // the payload header carries those values.
                    if (trackSdk.isUploadable(record) && (record.timestamp >= minTimestamp || record.timestamp == 0L)) {
                        record.json.remove("controllerId")
                        record.json.remove("coolerId")
                        if (record.json.has("tzOffset")) {
                            try {
                                tzOffset = record.json.getLong("tzOffset")
                                tzOffsetFound = true
                            } catch (e: JSONException) {
                                Logger2.error(e)
                            }
                            record.json.remove("tzOffset")
                        }
                        // Types 1 and 2 append to capped lists. Types 5, 6 and 8 replace one
                        // header field, so a later record of the same type overwrites an earlier
                        // one. Other types add nothing, yet still mark the payload as present.
                        when (record.recordType) {
                            1 -> {
                                // A full event list drops the record instead of adding it
                                if ((trackSdk.getUploadEvents()?.length() ?: 0) >= 200) {
                                    // Dropped events are counted in deletedEventCount, which is
                                    // sent with the payload; offset only shrinks when the delete
                                    // returns true.
                                    if ((trackSdk.localDataStore as RecordDao).deleteRecord(record) == true) {
                                        deletedEventCount++
                                        offset--
                                    }
                                } else {
                                    trackSdk.getUploadEvents()?.put(record.json)
                                }
                            }
                            2 -> {
                                // A full statistics list drops the record instead of adding it
                                if ((trackSdk.getUploadStatistics()?.length() ?: 0) >= 350) {
                                    if ((trackSdk.localDataStore as RecordDao).deleteRecord(record) == true) {
                                        offset--
                                        deletedStatCount++
                                    }
                                } else {
                                    trackSdk.getUploadStatistics()?.put(record.json)
                                }
                            }
                            5 -> try {
                                trackSdk.getControllerInfo()?.put("status", record.json)
                            } catch (e: JSONException) {
                                Logger2.error(e)
                            }
                            6 -> try {
                                trackSdk.getControllerInfo()?.put("lifetimeCounts", record.json)
                            } catch (e: JSONException) {
                                Logger2.error(e)
                            }
                            8 -> try {
                                trackSdk.getControllerInfo()?.put("beaconConfig", record.json)
                            } catch (e: JSONException) {
                                Logger2.error(e)
                            }
                        }
                        hasPayload = true
                    } else {
                        // Records that are not uploaded are removed from the local store
                        if (record.recordType == 1) {
                            // The deleted counters grow even when deleteRecord fails, while offset
                            // only shrinks on a successful delete.
                            deletedEventCount++
                        } else if (record.recordType == 2) {
                            deletedStatCount++
                        }
                        if ((trackSdk.localDataStore as RecordDao).deleteRecord(record) == true) {
                            offset--
                        }
                    }
                    // Counts every record, uploaded or dropped, for the progress value.
                    processedCount++
                }

                lastPageSize = page.size
                // A short page means the store is exhausted. A full page of exactly 50 leads to
                // one more query, which may return an empty page.
                val lastPage = page.size < pageSize
                // The last payload is flushed the same way as at a boundary, but it queues every
                // remaining entry from flushedIndex to the end.
                if (!failed && lastPage && hasPayload) {
                    try {
                        trackSdk.getControllerInfo()?.put("events", trackSdk.getUploadEvents())
                        trackSdk.getControllerInfo()?.put("statistics", trackSdk.getUploadStatistics())
                        trackSdk.getControllerInfo()?.put("deletedEventCount", deletedEventCount)
                        trackSdk.getControllerInfo()?.put("deletedStatCount", deletedStatCount)
                    } catch (e: JSONException) {
                        Logger2.error(e)
                    }
                    if (!tzOffsetFound) {
                        try {
                            tzOffset = TimeZone.getDefault()
                                .getOffset(trackSdk.getControllerInfo()?.getLong("lt") ?: 0L).toLong()
                        } catch (e: JSONException) {
                            Logger2.error(e)
                        }
                    }
                    try {
                        trackSdk.getControllerInfo()?.put("tzOffset", tzOffset)
                    } catch (e: JSONException) {
                        Logger2.error(e)
                    }

                    val uploadResult = coroutineScope.async { trackSdk.uploadControllerInfo() }.await()
                    val uploaded = uploadResult.first
                    val serverError = uploadResult.second
                    if (!uploaded) {
                        trackSdk.setLastUploadTime(-1L)
                        trackSdk.setControllerInfo(JSONObject())
                        trackSdk.setRecords(JSONArray())
                        trackSdk.setDayBlocks(JSONArray())
                        running.element = false
                        error.element = serverError
                        return
                    }
                    trackSdk.updateUploadProgress(controllerKey, recordCount, processedCount + 1)
                    for (entry in sequenceFlags.subList(flushedIndex, sequenceFlags.size)) {
                        val sequence = entry.first
                        if (!entry.second) {
                            pendingEvents.add(sequence)
                        }
                    }
                }
            } while (!failed && !lastPage)
        } finally {
            // Remove the uploaded records from the local store in chunks of 500 sequence numbers
            val eventChunks = pendingEvents.toList().chunked(500)
            // NonCancellable lets the deletes finish even when the coroutine was cancelled at a
            // yield or await.
            withContext(NonCancellable) {
                for (chunk in eventChunks) {
                    (trackSdk.localDataStore as RecordDao).deleteMarkedForDeletionAndUploadedBySequenceNumbers(chunk)
                }
            }
        }

        // Undoes the last pageSize step, so batchedCount counts records read minus those deleted.
        // Example: pages of 50 and 20 with no deletions leave offset at 100, and 100 - 50 + 20 =
        // 70.
        offset -= pageSize
        val batchedCount = offset + lastPageSize
        Logger2.debug("Local query complete - $batchedCount batched records ")
        Logger2.info(
            "saveNextDayBlockToServer elapsed time (seconds): %s.  On Thread: %s",
            (System.currentTimeMillis() - startTime) / 1000,
            ThreadUtils.currentThreadName()
        )
    }
}
