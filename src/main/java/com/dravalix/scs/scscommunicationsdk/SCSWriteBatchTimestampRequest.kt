/*
 * A request carrying a batch timestamp and authorisation, with retry reset on and keep-alive 1 by
 * default; it reports state machine 12, no progress adjustment, no data-item reads and a zero time
 * offset.
 */
package com.dravalix.scs.scscommunicationsdk

import androidx.annotation.Keep
import java.util.Calendar
import java.util.TimeZone
import scs.cooler.InternalRequest

@Keep
data class SCSWriteBatchTimestampRequest internal constructor(
    val batchTimestamp: Long,
    override val requestAuthorisation: SCSAuthorisation,
    override val currentTimeInMs: Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis,
    val resetRetryCounts: Boolean = true,
    override val keepConnectionAlive: Int = 1,
    private val requestName: String = REQUEST_NAME): SCSRequest, InternalRequest {

    override val stateMachine = 12
    override val progressAdjustmentFactor = 0

    override fun resetRetryCounts() = this.resetRetryCounts
    override fun allowDataItemReads() = false

    override fun timeOffsetBetweenSystemTimeAndProvidedTime(): Long {return 0}

    companion object {
        private const val REQUEST_NAME = "SCSWriteBatchTimestampRequest"
    }

}
