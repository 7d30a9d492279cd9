package app.track

import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.EventDao2
import com.dravalix.scs.scstracksdk.ScsDao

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

// The coolers repository under the argument names the helpers give.

internal suspend fun ScsDao.updateWithParam(coolerName: String, controllerState: ControllerState) =
    updateWithParam(coolerName, controllerState)

internal suspend fun ScsDao.deleteByRange(coolerName: String, lastTransmission: Long, currentResponseTime: Long) =
    deleteByRange(coolerName, lastTransmission, currentResponseTime)

internal suspend fun ScsDao.getCachedCoolerEntity(
    coolerSerialNumber: String, currentTimeMs: Long, latestValid: Boolean, onChange: (CoolerEntity) -> Unit = {},
) = getCachedCoolerEntity(coolerSerialNumber, null, currentTimeMs, latestValid, onChange)
