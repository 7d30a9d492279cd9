package com.dravalix.scs.scstracksdk

internal class ErrorRetryJob(private val owner: AbstractTrack, private val id: Int?) {

    /**
     * Passes id unchanged, null included, to deactivateDevice.
     */
    suspend operator fun invoke() { owner.deactivateDevice(id) }
}
