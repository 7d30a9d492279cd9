/*
 * Purges stored location and visit rows per group. The provider maps a group id to a retention
 * length in days, and each map entry runs one delete on each of the two DAOs.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import kotlin.time.Duration.Companion.days

class IBeaconRetentionCleaner(
    database: IBeaconDatabase,
    private val databaseMaintenanceProvider: RetentionProvider,
) {
    interface RetentionProvider {
        fun getRetentionPolicies(): Map<Int, Int>
    }

    private val locationDao = database.locationDao()
    private val visitDao = database.visitDao()

    // Deletes location and visit records older than each retention period, given in days.
    suspend fun purgeExpired() {
        databaseMaintenanceProvider.getRetentionPolicies().forEach { (groupId, days) ->
            val cutoffTimestamp = System.currentTimeMillis() - days.days.inWholeMilliseconds
            locationDao.deleteOlderThan(groupId, cutoffTimestamp)
            visitDao.deleteOlderThan(groupId, cutoffTimestamp)
        }
    }
}
