/*
 * Averages the reportingValue of a cooler's statistics over a period and wraps the result in a
 * response. A failed statistics query becomes a FAILED response carrying an exception instead of a
 * value.
 */
package com.dravalix.scs.scstracksdk

suspend fun AverageLoadTask(track: ScstTrackImpl, requestId: String, requestType: Scst_CoolerStatisticTypes, requestTime: Int): TrackResponseImpl {
    // When findByKeyRaw returns null, the task reports SUCCESS with 0.0 and never queries
    // statistics.
    track.settingsRepository.findByKeyRaw(requestId)
        ?: return TrackResponseImpl(Scst_ResponseStatus.SUCCESS, 0.0)

    val loadResult = track.scheduler.getStatisticsForPeriod(requestId, requestType.toString(), requestTime)
    return when (loadResult) {
        is Result.Failure -> TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException(32, ""))
        is Result.Success -> {
            val loadUsage = loadResult.value
            // An empty statistics list makes average() return NaN, which is still reported as
            // SUCCESS.
            val usage = loadUsage.map { it.reportingValue }.average()
            TrackResponseImpl(Scst_ResponseStatus.SUCCESS, usage)
        }
    }
}
