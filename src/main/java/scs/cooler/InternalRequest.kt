package scs.cooler

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation

/**
 * Per-request settings read while a request is processed.
 */
interface InternalRequest {
    val stateMachine: Int

    val requestAuthorisation: SCSAuthorisation

    fun resetRetryCounts(): Boolean

    fun allowDataItemReads(): Boolean

    val currentTimeInMs: Long

    fun timeOffsetBetweenSystemTimeAndProvidedTime(): Long

    val keepConnectionAlive: Int

    val progressAdjustmentFactor: Int
}
