/*
 * Totals a cooler statistic over a period and wraps the total in a TrackResponseImpl.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ScstTrackImpl.statisticsSum(
    userIdDeviceId: String,
    key: Scst_CoolerStatisticTypes,
    period: Int,
): TrackResponseImpl {
    var sum = 0
    // Statistics are read only when findByKeyRaw returns non-null. Otherwise the result is SUCCESS
    // with a sum of 0.
    if (settingsRepository.findByKeyRaw(userIdDeviceId) != null) {
        val statisticsResult = scheduler.getStatisticsForPeriod(userIdDeviceId, key.toString(), period)
        when (statisticsResult) {
            is Result.Success -> {
                val samples = statisticsResult.value
                for (sample: StatisticEntry in samples) {
                    // Each value is converted with toInt before adding, so the running total stays
                    // an Int.
                    sum += sample.reportingValue.toInt()
                }
            }
            is Result.Failure -> {
                // A failed read returns FAILED with an ScstException2 at once, rather than a zero
                // sum.
                return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(32, ""))
            }
        }
    }
    return TrackResponseImpl(Scst_ResponseStatus.SUCCESS, sum)
}
