package com.dravalix.scs.scstracksdk

/**
 * Local store of cooler events kept for reporting. getEventsForCooler takes a nullable id.
 */
interface CoolerEventStore : RepositoryMarker {
    suspend fun deleteEventsBefore(beforeTime: Long)

    suspend fun getEventsForCooler(coolerId: Long?): List<EventEntry>

    suspend fun insertEvents(events: List<TimingInfo>): Array<Long>
}
