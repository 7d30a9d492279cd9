/*
 * Persists and reads cooler event timing rows through the event history DAO, and converts each
 * stored TimingInfo into an EventEntry for callers.
 */
package com.dravalix.scs.scstracksdk

internal class LocalEventsStore(database: EventsDB) : AbstractSdkComponent(), CoolerEventStore {

    private val eventDao: VisitSummaryDao = database.eventHistoryDao()


    override suspend fun deleteEventsBefore(beforeTime: Long) {
        eventDao.deleteSummariesBefore(beforeTime)
    }
    override suspend fun getEventsForCooler(coolerId: Long?)
            : List<EventEntry> {
        // The DAO result is copied into EventEntry values (start time, end time, count and id) in
        // query order; an empty query gives an empty list.
        var workingEvents: List<TimingInfo> = this.eventDao.querySummary(coolerId)
        return  workingEvents.toEventEntries();
    }

    override suspend fun insertEvents(events: List<TimingInfo>): Array<Long> {
        return eventDao.insertSummaries(events)
    }

    private fun List<TimingInfo>.toEventEntries()
            : List<EventEntry> {

        var eventsCollated: MutableList<EventEntry> = mutableListOf<EventEntry>()

        this.forEach {
            eventsCollated.add(
                EventEntry(it.startTime, it.endTime, it.count, it.id)
            )
        }
        return eventsCollated

    }

}
