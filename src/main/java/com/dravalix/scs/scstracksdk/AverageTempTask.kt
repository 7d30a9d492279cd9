/*
 * Fetches the cooler's AVERAGE_TEMP1 statistic through the owner's scheduler and wraps the outcome
 * in a TrackResponseImpl. On success, the response pairs the UTC time with the reported value.
 */
package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class AverageTempTask(
    private val owner: ScstTrackImpl, private val coolerName: String
) {
    suspend fun run(scope: CoroutineScope) = scope.async {
        owner.scheduler.getStatisticsSince(
            coolerName, Scst_CoolerStatisticTypes.AVERAGE_TEMP1.toString()
        )
    }.await().let {
        // A failure passes on no detail from the Result, so every failure maps to FAILED with the
        // same exception.
        when (it) {
            is Result.Failure -> TrackResponseImpl(
                Scst_ResponseStatus.FAILED, ScstException(32, "")
            )
            is Result.Success -> TrackResponseImpl(
                Scst_ResponseStatus.SUCCESS, Pair(
                    it.value.timeValueUtc, it.value.reportingValue
                )
            )
        }
    }
}
