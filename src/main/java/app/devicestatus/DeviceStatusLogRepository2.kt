package app.devicestatus

import com.dravalix.scs.scstracksdk.AbstractSdkBase

/**
 * The device status log the tracking service writes and the daily check-in reads.
 */
interface DeviceStatusLogRepository2 : AbstractSdkBase {
    suspend fun insertDeviceStatus(entry: DeviceStatusEntry)

    /** Clears the log once it has been reported. */
    suspend fun flushEntries()

    suspend fun firstEntryAtOrAfter(time: Long): DeviceStatusEntry?

    suspend fun entryAtOrBefore(time: Long): DeviceStatusEntry?

    /** Deletes the entries logged in the range; null when there were none. */
    suspend fun deleteEntriesBetween(fromInclusive: Long, toInclusive: Long): Int?
}
