package com.dravalix.scs.scstracksdk

/**
 * Local store of the event records waiting for upload (the events table).
 */
interface RecordDao : RepositoryMarker {
    suspend fun insertRecord(eventsData: EventsData): Boolean

    suspend fun insertAll(list: List<EventsData>): Array<Long>

    suspend fun updateRecord(eventsData: EventsData)

    suspend fun updateSyncStatus(coolerIds: IntArray, page: Int, size: Int): List<EventsData>

    suspend fun getPendingRecords(): Long

    suspend fun getByIds(ids: IntArray): List<EventsData>

    suspend fun deleteByCoolerIds(coolerIds: IntArray): Long

    suspend fun deleteByIds(ids: Array<Long>)

    suspend fun deleteAll()
}
