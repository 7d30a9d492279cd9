package devicestatus

import app.devicestatus.DeviceStatusEntry
import app.devicestatus.DeviceStatusLogEntry
import app.devicestatus.DeviceStatusLogRepository
import app.devicestatus.DeviceStatusLogRepository2
import com.dravalix.scs.scstracksdk.AbstractTrackSdk
import com.dravalix.scs.scstracksdk.EntityStore
import java.time.Instant

/**
 * The device status log over its local store; entries are kept as TrackDeviceStatusLog rows.
 */
class DeviceStatusLogRepository2Impl(cloudStore: EntityStore, cache: DeviceStatusLogRepository) :
    AbstractTrackSdk(cloudStore, cache), DeviceStatusLogRepository2 {

    private val store = cache

    override suspend fun insertDeviceStatus(entry: DeviceStatusEntry) {
        store.insertLog(DeviceStatusLogEntry(entry.status, entry.boolValue, entry.date.toEpochMilli()))
    }

    override suspend fun flushEntries() = store.clearAllLogs()

    override suspend fun firstEntryAtOrAfter(time: Long) = store.firstLogAtOrAfter(time)?.toEntry()

    override suspend fun entryAtOrBefore(time: Long) = store.lastLogAtOrBefore(time)?.toEntry()

    override suspend fun deleteEntriesBetween(fromInclusive: Long, toInclusive: Long): Int? =
        store.deleteLogsInRange(fromInclusive, toInclusive).takeIf { it > 0 }

    private fun DeviceStatusLogEntry.toEntry() = DeviceStatusEntry(typeName, isOn, Instant.ofEpochMilli(logTime))
}
