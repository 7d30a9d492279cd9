/*
 * Saves cooler events for later reporting and prunes or reads them through the local
 * CoolerEventStore. uploadStatistics keeps only the events whose types were requested, stamps each
 * with an absolute time and a reporting type from eventTypeMap, and inserts them in one batch.
 * removeOldStoreHours and fetchLifetimeCounts delete from and query that same store, the former
 * timed by the synced ScanTimer.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
import android.util.SparseIntArray
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import timber.log.Timber

class EventReportingStore(cloudStore: EntityStore, cache: CoolerEventStore, private val syncedTimeClock: ScanTimer) :
    AbstractTrackSdk(cloudStore, cache), ScsTrackRepository {

    companion object {

        // maps cooler event types to the types stored for reporting
        private val eventTypeMap = SparseIntArray()
        /**
         * Filled once when the companion is first used; event types not listed here read back as
         * 0, the SparseIntArray default.
         */
        init {
            eventTypeMap.put(0x02, 1)
            eventTypeMap.put(0x0B, 2)
            eventTypeMap.put(0x0D, 3)
            eventTypeMap.put(0x05, 14)
            eventTypeMap.put(0x34, 15)
            eventTypeMap.put(0x37, 17)
            eventTypeMap.put(0x27, 18)
            eventTypeMap.put(0x06, 19)
            eventTypeMap.put(0x29, 20)
            eventTypeMap.put(0x36, 21)

            eventTypeMap.put(0x2C, 22)
            eventTypeMap.put(0x2D, 23)
            eventTypeMap.put(0x2E, 24)
            eventTypeMap.put(0x2F, 25)
            eventTypeMap.put(0x30, 26)
            eventTypeMap.put(0x04, 27)
            eventTypeMap.put(0x45, 28)
            eventTypeMap.put(0x49, 29)
            eventTypeMap.put(0x4A, 30)
            eventTypeMap.put(0x4C, 31)
            eventTypeMap.put(0X4d, 8)
            eventTypeMap.put(0x4e, 9)

            eventTypeMap.put(0xCC, 44)
            eventTypeMap.put(0xD0, 45)
            eventTypeMap.put(0xD1, 45)
            eventTypeMap.put(0xD3, 47)
        }
    }

    override suspend fun uploadStatistics(
        coolerId: Long,
        eventTypes: Set<Int>,
        statistics: SCSCoolerEventsAndStatistics,
        timeOffset: Long
    ): Long = AppLog.log("saveEventsForReporting. On Thread: %s", ThreadInfo.instance.describeThread()).let {
        val trackingList = mutableListOf<TimingInfo>()
        for(event in statistics.events) {
            if(event.eventType in eventTypes) {
                // The time is timeOffset plus the raw timestamp times 1000: offset 1,000,000 and
                // raw 5 give 1,005,000.
                trackingList += TimingInfo(event.eventType,
                    coolerId,
                    timeOffset + event.rawTimestamp * 1000,
                    eventTypeMap[event.eventType])
            }
        }
        // Returns the size of what insertEvents hands back, and skips the store entirely when no
        // event matched.
        if(trackingList.size > 0) (getLocalDataStore() as CoolerEventStore).insertEvents(trackingList).size.toLong() else 0L
    }


    /**
     * Passes the negated batteryLevel to TimeUtils.addDaysToStartOfDay with the synced clock's
     * time, so level 3 becomes -3, and deletes events before the result.
     */
    override suspend fun removeOldStoreHours(batteryLevel: Int) {
        (getLocalDataStore() as CoolerEventStore).deleteEventsBefore(
            TimeUtils.addDaysToStartOfDay(
                syncedTimeClock.currentTimeMillis(),
                batteryLevel * -1
            )
        )
    }

    override suspend fun fetchLifetimeCounts(since: Long?) = (getLocalDataStore() as CoolerEventStore).getEventsForCooler(since)

}
