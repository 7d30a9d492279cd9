package app.track

import com.dravalix.scs.scstracksdk.EventDao2

// The tracking helpers write the event log under these names.

internal suspend fun EventDao2.addLog(eventTypeId: Int, logText: String, isError: Boolean, timestampUtc: Long) =
    addEvent(eventTypeId, logText, isError, timestampUtc)

internal suspend fun EventDao2.insertEvent(eventTypeId: Int, logText: String, isError: Boolean, timestampUtc: Long) =
    addEvent(eventTypeId, logText, isError, timestampUtc)

internal suspend fun EventDao2.insertUnclaimedEvent(eventTypeId: Int, logText: String, isError: Boolean, timestampUtc: Long) =
    addEvent(eventTypeId, logText, isError, timestampUtc)

internal suspend fun EventDao2.updateUploadFlag(eventTypeId: Int, logText: String, isError: Boolean, timestampUtc: Long) =
    addEvent(eventTypeId, logText, isError, timestampUtc)

internal suspend fun EventDao2.insertCoolerEvent(
    coolerId: Long?, scsCoolerName: String, bottlerAssetName: String?, eventTypeId: Int,
    description: String, isError: Boolean, timestampUtc: Long,
) = insert(coolerId, scsCoolerName, bottlerAssetName, eventTypeId, description, isError, timestampUtc)

internal suspend fun EventDao2.addLogEntry(
    coolerId: Long?, coolerName: String, bottlerAssetName: String, eventTypeId: Int,
    logText: String, isError: Boolean, timestampUtc: Long,
) = insert(coolerId, coolerName, bottlerAssetName, eventTypeId, logText, isError, timestampUtc)
