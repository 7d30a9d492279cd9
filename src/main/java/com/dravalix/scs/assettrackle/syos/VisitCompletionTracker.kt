/*
 * Closes out visits for the controllers returned by `controllerDao.deleteAll` for the holdoff
 * interval. Each one is upserted with `visitStarted` false and gets a `SyOSVisit` row built from
 * its stored in-range and last-scanned times. The set of their addresses is returned.
 */
package com.dravalix.scs.assettrackle.syos

import syos.data.SyOSVisit
import syos.data.SyOSVisitDao
import logging.Logger2
class VisitCompletionTracker(
    private val visitCompletionHoldoffMillis: Long,
    database: SyOSDatabase,
) {
    companion object {
        private val TAG = VisitCompletionTracker::class.java.simpleName
    }

    private val controllerDao: SyOSControllerDao
    private val visitDao: SyOSVisitDao

    init {
        controllerDao = database.controllerDao()
        visitDao = database.visitDao()
    }

    suspend fun refreshVisitCompletions(): Set<String> {
        Logger2.tag(TAG).log("visitCompletionHoldoffMillis: $visitCompletionHoldoffMillis")
        val timestamp: Long = System.currentTimeMillis()
        val timezoneOffset: Int = getTimezoneOffset(timestamp)

        val controllerList = controllerDao.deleteAll(visitCompletionHoldoffMillis)

        // Mark each controller out of range and record its completed visit
        val macAddressList: List<String> = controllerList.map { controller ->
            val macAddress = controller.macAddress
            controllerDao.upsert(macAddress = macAddress, visitStarted = false)
            // Missing values default to 0, so a null start time is stored as the epoch plus its
            // offset. Each local time is UTC milliseconds plus the offset stored for that event,
            // e.g. 1_000 + 3_600_000 = 3_601_000.
            val inRangeTimestamp = controller.inRangeTimestamp ?: 0L
            val inRangeTimezoneOffset = controller.inRangeTimezoneOffset ?: 0
            val timestampLocal = inRangeTimestamp + inRangeTimezoneOffset
            val lastScannedTimestamp = controller.lastScannedTimestamp ?: 0L
            val lastScannedTimezoneOffset = controller.lastScannedTimezoneOffset ?: 0
            val timestampLocal2 = lastScannedTimestamp + lastScannedTimezoneOffset
            // The record time and offset come from the current clock, unlike the per-event offsets
            // used for the local start and end times.
            visitDao.insert(
                SyOSVisit(
                    macAddress,
                    timestampLocal,
                    timestampLocal2,
                    inRangeTimestamp,
                    lastScannedTimestamp,
                    timestamp,
                    timezoneOffset,
                    false,
                    controller.rssi ?: 0,
                    null
                )
            )
            macAddress
        }

        // Duplicate addresses collapse here; an empty controller list gives an empty set.
        return macAddressList.toSet()
    }

}
