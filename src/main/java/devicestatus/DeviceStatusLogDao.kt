package devicestatus

import app.devicestatus.DeviceStatusLogEntry

/**
 * Room DAO for the TrackDeviceStatusLog table.
 */
abstract class DeviceStatusLogDao {
    abstract suspend fun countPendingStatusLogs(statusLog: DeviceStatusLogEntry): Long
    abstract suspend fun deleteInRange(fromInclusive: Long, toInclusive: Long): Int
    abstract suspend fun clearAll()
    abstract suspend fun deleteBefore(time: Long): Int
    abstract suspend fun countSince(time: Long): Long
    abstract suspend fun insert(entry: DeviceStatusLogEntry): Long
    abstract suspend fun firstAtOrAfter(time: Long): DeviceStatusLogEntry?
    abstract suspend fun lastAtOrBefore(time: Long): DeviceStatusLogEntry?
}
