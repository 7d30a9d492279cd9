package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the CoolerEventHistory table.
 */
abstract class VisitSummaryDao {
    abstract suspend fun insertSummaries(summaries: List<TimingInfo>): Array<Long>
    abstract suspend fun querySummary(cooler: Long?): List<TimingInfo>
    abstract suspend fun deleteSummariesBefore(date: Long)
}
