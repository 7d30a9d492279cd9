/*
 * A request carrying store hours and time-based standby settings copied from its builder, with
 * value equality layered on BaseRequest and a mutable state field for the code that runs it.
 */
package scs.cooler

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation
import com.dravalix.scs.scscommunicationsdk.SCSStoreHours
import com.dravalix.scs.scscommunicationsdk.SCSWriteStoreHoursRequest
import com.dravalix.scs.scscommunicationsdk.SCSWriteStoreHoursRequestBuilder

/**
 * The base receives false for resetRetryCounts and zero for both time values, so
 * timeOffsetBetweenSystemTimeAndProvidedTime returns 0.
 */
class WriteStoreHoursRequestImpl(builder: SCSWriteStoreHoursRequestBuilder) :
    BaseRequest(
        builder.authorisation,
        builder.keepConnectionAlive,
        false,
        0L,
        0,
        "WriteStoreHoursRequest"
    ),
    SCSWriteStoreHoursRequest, InternalRequest {

    private val storeHours: List<SCSStoreHours> = builder.storeHours
    private val timeBasedStandbyMode: Boolean = builder.timeBasedStandbyMode
    private val timeBasedStandbyModeUpdated: Boolean = builder.timeBasedStandbyModeUpdated

    /**
     * Starts at Kind.KindA. Volatile so a state set on one thread is seen by readers on another.
     */
    @Volatile
    private var writeParameterState: Kind = Kind.KindA.INSTANCE

    /**
     * writeParameterState is left out here and in hashCode, so changing the state during a run
     * keeps the hash that CoolerImpl uses to detect duplicates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false
        other as WriteStoreHoursRequestImpl
        if (storeHours != other.storeHours) return false
        if (timeBasedStandbyMode != other.timeBasedStandbyMode) return false
        return timeBasedStandbyModeUpdated == other.timeBasedStandbyModeUpdated
    }

    override fun getStoreHours(): List<SCSStoreHours> {
        return storeHours
    }

    override fun getTimeBasedStandbyMode(): Boolean {
        return timeBasedStandbyMode
    }

    override fun getTimeBasedStandbyModeUpdated(): Boolean {
        return timeBasedStandbyModeUpdated
    }

    override val requestAuthorisation: SCSAuthorisation
        get() = super.authorisation

    override fun timeOffsetBetweenSystemTimeAndProvidedTime(): Long {
        return super.timeOffset
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + storeHours.hashCode()
        result = 31 * result + timeBasedStandbyMode.hashCode()
        result = 31 * result + timeBasedStandbyModeUpdated.hashCode()
        return result
    }

    /**
     * Always 5; CoolerImpl puts this number in the message for an ignored duplicate.
     */
    override val stateMachine: Int
        get() = 5

    fun getCurrentState(): Kind {
        return writeParameterState
    }

    /**
     * Only writes the volatile field, with no check on which state may follow which.
     */
    fun setCurrentState(writeParameterState: Kind) {
        this.writeParameterState = writeParameterState
    }

    override fun allowDataItemReads(): Boolean {
        return true
    }

    override val progressAdjustmentFactor: Int
        get() = 12

    override fun toString(): String {
        return "WriteStoreHoursRequest"
    }

    companion object
}
