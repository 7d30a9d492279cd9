/*
 * Adapts the statistic history DAO to StatHistoryStore. The range and since queries convert
 * ItemQuantity rows into StatisticEntry values through the private extensions at the bottom. The
 * other calls pass the DAO value on, with a zero default for a null update count and a forced
 * non-null check on the latest-times lookup.
 */
package com.dravalix.scs.scstracksdk

/**
 * LocalStatisticsStore implements StatHistoryStore on top of the statistic history DAO of [EventsDB].
 *
 * Every call wraps the DAO result in [Result.Success], or the caught exception in [Result.Failure].
 */
internal class LocalStatisticsStore(database: EventsDB) : AbstractSdkComponent(), StatHistoryStore {

    private val statisticDao: VisitDao = database.statisticHistoryDao()

    override suspend fun getStatHistoryRange(
        locationName: String?,
        statisticFieldName: String?,
        startTimestamp: Long,
        endTimestamp: Long
    ): Result<List<StatisticEntry>> {

        return try {
            // Named arguments map the store's location and field names onto the DAO's locationId
            // and statisticField parameters; the two timestamps bound the query as given.
            var statHistories: List<ItemQuantity> = statisticDao
                .queryVisitsInRange(
                    locationId = locationName,
                    statisticField = statisticFieldName,
                    startTime = startTimestamp,
                    endTime = endTimestamp
                )

            var statisticEntries = statHistories.toStatisticEntries()

            return Result.Success(statisticEntries)

        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    override suspend fun getStatHistoryForCooler(locationName: String?)
            : Result<TimestampPair?> {
        return try {
            Result.Success(statisticDao.queryVisitsByController(locationName))
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    override suspend fun deleteVisitsByController(
        locationName: String?,
        statisticFieldName: String?
    )
            : Result<Long> {
        return try {
            // A null count from updateVisitStatus becomes 0, so on success callers always receive
            // a non-null Long.
            var updateCount: Long? =
                statisticDao.updateVisitStatus(locationName, statisticFieldName)
            Result.Success(updateCount ?: 0L)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    override suspend fun getStatHistorySince(locationName: String, field: String)
            : Result<StatisticEntry> {
        return try {
            // Runs the DAO's deleteVisitsByController for the location and field, then converts
            // the returned row with the same mapping the range query uses.
            Result.Success(statisticDao.deleteVisitsByController(locationName,field).toStatisticEntry())
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    override suspend fun deleteStatHistoryBefore(beforeTime: Long)
            : Result<Int> {
        return try {
            Result.Success(statisticDao.deleteVisitsBefore(beforeTime))
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    override suspend fun getStatHistoryLatestTimes(locationName: String?)
            : Result<TimedValue> {
        return try {
            // A null row from findVisitById throws NullPointerException here, which the catch
            // turns into Result.Failure instead of a Success carrying null.
            Result.Success(statisticDao.findVisitById(locationName)!!)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    override suspend fun insertStatHistory(
        statisticEntries: List<ItemQuantity>
    ): Result<Array<Long>> {
       return try {
           Result.Success(statisticDao.insertVisits(statisticEntries))
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    private fun List<ItemQuantity>.toStatisticEntries()
            : List<StatisticEntry> {
        // Keeps the DAO's order and size; an empty row list gives an empty list.
        return this.map { it.toStatisticEntry() }
    }

    /**
     * The row's cooler id, local timestamp, value, item type and controller timestamp, in the
     * order StatisticEntry takes them.
     */
    private fun ItemQuantity.toStatisticEntry()
            : StatisticEntry {
        return StatisticEntry(
            this.minValue,
            this.maxValue,
            this.weight,
            this.itemType,
            this.stepValue
        )
    }
}
