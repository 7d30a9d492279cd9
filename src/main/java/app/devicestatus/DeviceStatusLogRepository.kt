package app.devicestatus

import com.dravalix.scs.scstracksdk.RepositoryMarker

/**
 * Local store of device status log entries, over the TrackDeviceStatusLog table.
 */
interface DeviceStatusLogRepository : RepositoryMarker {
    suspend fun hasPendingStatusLogs(statusLog: DeviceStatusLogEntry): Boolean
    suspend fun deleteLogsInRange(fromInclusive: Long, toInclusive: Long): Int
    suspend fun clearAllLogs()
    suspend fun deleteLogsBefore(time: Long): Int
    suspend fun countLogsSince(time: Long): Long
    suspend fun insertLog(entry: DeviceStatusLogEntry): Long
    suspend fun firstLogAtOrAfter(time: Long): DeviceStatusLogEntry?
    suspend fun lastLogAtOrBefore(time: Long): DeviceStatusLogEntry?
}
