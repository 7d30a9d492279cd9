package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the events table.
 */
abstract class EventDao3 {
    abstract suspend fun count(): Long
    abstract suspend fun countByItemTypes(itemTypes: IntArray): Long
    abstract suspend fun delete(event: EventsData): Int
    abstract suspend fun deleteAll()
    abstract suspend fun deleteByIds(ids: Array<Long>)
    abstract suspend fun getByItemTypes(itemTypes: IntArray): List<EventsData>
    abstract suspend fun getPage(itemTypes: IntArray, limit: Int, offset: Int): List<EventsData>
    abstract suspend fun insert(event: EventsData)
    abstract suspend fun insertAll(events: List<EventsData>): Array<Long>
}
