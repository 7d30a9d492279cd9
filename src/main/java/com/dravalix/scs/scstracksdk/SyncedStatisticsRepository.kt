/*
 * Answers statistic queries from the local StatHistoryStore and saves device statistics into it,
 * reading the current time from ScanTimer when pruning old rows. storeStatistics filters each
 * response down to the selected types, builds one ItemQuantity per kept value and inserts them in
 * a single batch. Period queries take the Long from getLatestStatistic as the end of their window,
 * and most calls return the store's Result unchanged.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import java.util.Date

internal class SyncedStatisticsRepository(cloudStore: EntityStore,
                                          cache: StatHistoryStore,
                                          private val syncedTimeClock : ScanTimer)
    : AbstractTrackSdk(cloudStore,cache),
        StatisticsStore {

    private val localDataStore: StatHistoryStore = cache

    override suspend fun getStatisticsByType(days: Int): Result<Int> {
        val now = syncedTimeClock.currentTimeMillis()
        // Negating days counts backwards, so days = 7 asks TimeUtils.addDaysToStartOfDay for a
        // cutoff seven days before now; the store then deletes history older than that cutoff.
        val startOfDay = TimeUtils.addDaysToStartOfDay(now, days * -1)
        return localDataStore.deleteStatHistoryBefore(startOfDay)
    }


    override suspend fun getStatisticsForPeriod(
        coolerName: String, statisticFieldName: String, days: Int
    )
            : Result<List<StatisticEntry>> {
        // The Long from getLatestStatistic becomes the window end; with days = 2 and a value of
        // 1,000,000,000 the range is 827,200,000 to 1,000,000,000.
        val latestTimes =
            getLatestStatistic(coolerName, statisticFieldName)
        when (latestTimes) {
            is Result.Success -> {
                // 86400000 ms per day, counted back from the latest stored statistic
                val startTime: Long = latestTimes.value - days * 86400000L
                val endTime: Long = latestTimes.value

                return localDataStore.getStatHistoryRange(
                    coolerName,
                    statisticFieldName,
                    startTime,
                    endTime
                )
            }

            is Result.Failure -> return Result.Failure(latestTimes.throwable)
        }
    }

    override suspend fun getStatisticsForCooler(locationName: String?)
            : Result<TimestampPair?> {
        return this.localDataStore.getStatHistoryForCooler(locationName)
    }

    override suspend fun storeStatistics(
        microseconds: Long,
        selectStats: Set<Scst_CoolerStatisticTypes>,
        response: SCSCoolerEventsAndStatistics,
        currentTimeMicroseconds: Long
    ): Result<Int> {

        var statisticsToStore = mutableListOf<ItemQuantity>()

        // Selected types are compared by their toString text against each statistic name, so a
        // name is kept only if it equals that text exactly.
        response.statistics.forEach { coolerRawStats ->
            val fieldNames = coolerRawStats.statistics
                .filter {
                    // Keep only the statistics that were selected
                    selectStats
                        .map { it.toString() }
                        .contains(it.statisticName)
                }
            fieldNames.forEach { coolerStat ->
                var statisticValue: Double = coolerStat.statisticValue

                // A raw value of 2500 is therefore stored as 2.5; every other selected statistic
                // keeps its raw value.
                if (coolerStat.statisticName ==
                    Scst_CoolerStatisticTypes.AVERAGE_POWER_CONSUMPTION.toString()) {
                    // Average power consumption is stored divided by 1000
                    statisticValue /= 1000
                }
                // The localTimestamp argument is the raw timestamp times 1000 plus
                // currentTimeMicroseconds, so a raw 5 with a current value of 100 gives 5100;
                // every row in the batch shares the same microseconds timestamp.
                statisticsToStore.add(
                    ItemQuantity(
                        /* locationName = */ coolerStat.statisticName,
                        /* timestamp = */ microseconds,
                        /* localTimestamp = */ (coolerRawStats.rawTimestamp * 1000) + currentTimeMicroseconds,
                        /* predefined = */ coolerRawStats.rawTimestamp
                        , /* value = */ statisticValue
                    )
                )
            }
        }
        val result = this.localDataStore.insertStatHistory(statisticsToStore);
        return when (result) {
            is Result.Success -> {
                Result.Success(result.value.size)
            }

            is Result.Failure -> {
                Result.Failure(result.throwable)
            }
        }
    }

    override suspend fun getLatestStatistic(
        locationName: String?, statisticFieldName: String?
    ): Result<Long> {
        val result =
            this.localDataStore.deleteVisitsByController(locationName, statisticFieldName)
        return result
    }

    override suspend fun getStatisticsSince(
        coolerName: String?, statisticFieldName: String?
    )
            : Result<StatisticEntry> {

        // A null cooler or field name throws NullPointerException here, before the store's try
        // block, so it reaches the caller as an exception rather than as Result.Failure.
        var entry =
            this.localDataStore.getStatHistorySince(
                coolerName!!,
                statisticFieldName!!
            )
        return entry
    }

    override suspend fun getStatisticsBetween(
        coolerName: String?,
        statisticFieldName: Scst_CoolerStatisticTypes?,
        startTime: Date?,
        endTime: Date?
    ): Result<List<StatisticEntry>> {

        // A null statistic type is passed as the text "null", while a null start or end date
        // throws NullPointerException before the store is reached.
        return this.localDataStore.getStatHistoryRange(
            coolerName, statisticFieldName.toString(),
            startTime!!.time, endTime!!.time
        )
    }

    override suspend fun getStatisticsForCoolerName(coolerName: String)
            : Result<TimedValue> {

        return this.localDataStore.getStatHistoryLatestTimes(coolerName)
    }
}
