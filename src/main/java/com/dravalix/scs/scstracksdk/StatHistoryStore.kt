package com.dravalix.scs.scstracksdk

/**
 * Local store of cooler statistics (the CoolerStatHistory table). Every result comes wrapped in a
 * Result.
 */
interface StatHistoryStore : RepositoryMarker {
    suspend fun deleteStatHistoryBefore(beforeTime: Long): Result<Int>

    suspend fun deleteVisitsByController(locationName: String?, statisticFieldName: String?): Result<Long>

    suspend fun getStatHistoryForCooler(locationName: String?): Result<TimestampPair?>

    suspend fun getStatHistoryLatestTimes(locationName: String?): Result<TimedValue>

    suspend fun getStatHistoryRange(locationName: String?, statisticFieldName: String?, startTimestamp: Long, endTimestamp: Long): Result<List<StatisticEntry>>

    suspend fun getStatHistorySince(locationName: String, field: String): Result<StatisticEntry>

    suspend fun insertStatHistory(statisticEntries: List<ItemQuantity>): Result<Array<Long>>
}
