/*
 * A request for reading batch timestamps that implements SCSRequest and InternalRequest with fixed
 * answers: state machine 11, no time offset and no data item reads.
 */
package com.dravalix.scs.scscommunicationsdk

import androidx.annotation.Keep
import scs.cooler.InternalRequest
import java.util.Calendar
import java.util.TimeZone

@Keep
data class SCSReadBatchTimestampRequest
    /**
     * currentTimeInMs defaults to the epoch milliseconds at construction time.
     */
    constructor(
        override val requestAuthorisation: SCSAuthorisation,
        override val currentTimeInMs: Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis,
        val resetRetryCounts: Boolean = true,
        override val keepConnectionAlive: Int = 1,
        private val requestName: String = REQUEST_NAME,
    ) : SCSRequest,
        InternalRequest {
        // Fixed for every instance and not taken from the constructor.
        override val stateMachine: Int = 11

        // The setter is private and nothing here changes it, so it stays 0.
        override var progressAdjustmentFactor: Int = 0
            private set

        // Always 0, so the provided time is treated the same as system time.
        override fun timeOffsetBetweenSystemTimeAndProvidedTime(): Long = 0L

        // Returns the constructor flag, which defaults to true.
        override fun resetRetryCounts(): Boolean = resetRetryCounts

        override fun allowDataItemReads(): Boolean = false

        companion object {
            private const val REQUEST_NAME = "SCSReadBatchTimestampRequest"
        }
    }
