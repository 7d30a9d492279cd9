package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics

/**
 * The cooler events kept for reporting: stored from a cooler's events, read back by cooler, and
 * removed once older than the days to retain.
 */
interface ScsTrackRepository : AbstractSdkBase {
    suspend fun fetchLifetimeCounts(since: Long?): List<EventEntry>

    suspend fun removeOldStoreHours(batteryLevel: Int)

    suspend fun uploadStatistics(coolerId: Long, eventTypes: Set<Int>, statistics: SCSCoolerEventsAndStatistics, timeOffset: Long): Long
}
