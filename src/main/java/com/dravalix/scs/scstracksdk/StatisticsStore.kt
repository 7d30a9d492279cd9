package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import java.util.Date

/**
 * Reads identify the cooler by name, while storeStatistics takes its numeric id.
 * getStatisticsBetween uses Date bounds instead of long timestamps.
 */
interface StatisticsStore : AbstractSdkBase {
    suspend fun getLatestStatistic(locationName: String?, statisticFieldName: String?): Result<Long>

    suspend fun getStatisticsBetween(coolerName: String?, statisticFieldName: Scst_CoolerStatisticTypes?, startTime: Date?, endTime: Date?): Result<List<StatisticEntry>>

    suspend fun getStatisticsByType(days: Int): Result<Int>

    suspend fun getStatisticsForCooler(locationName: String?): Result<TimestampPair?>

    suspend fun getStatisticsForCoolerName(coolerName: String): Result<TimedValue>

    suspend fun getStatisticsForPeriod(coolerName: String, statisticFieldName: String, days: Int): Result<List<StatisticEntry>>

    suspend fun getStatisticsSince(coolerName: String?, statisticFieldName: String?): Result<StatisticEntry>

    suspend fun storeStatistics(microseconds: Long, selectStats: Set<Scst_CoolerStatisticTypes>, response: SCSCoolerEventsAndStatistics, currentTimeMicroseconds: Long): Result<Int>
}
