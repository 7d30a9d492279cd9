package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the CoolerStatHistory table.
 */
abstract class VisitDao {
    abstract suspend fun insertVisits(visits: List<ItemQuantity>): Array<Long>
    abstract suspend fun queryVisitsInRange(locationId: String?, statisticField: String?, startTime: Long, endTime: Long): List<ItemQuantity>
    abstract suspend fun queryVisitsByController(cooler: String?): TimestampPair?
    abstract suspend fun updateVisitStatus(cooler: String?, type: String?): Long?
    abstract suspend fun deleteVisitsByController(cooler: String?, type: String?): ItemQuantity
    abstract suspend fun findVisitById(name: String?): TimedValue?
    abstract suspend fun deleteVisitsBefore(date: Long): Int
}
