package com.dravalix.scs.scstracksdk

internal class ErrorRetryJob(private val owner: AbstractTrack, private val id: Int?) {

    /**
     * Passes id unchanged, null included, to deactivateDevice.
     */
    suspend operator fun invoke() { owner.deactivateDevice(id) }
}

/**
 * Runs [ErrorRetryJob] at once: the cloud stores start it when the server ends the session (code 209).
 */
internal suspend fun ReloginJob(owner: AbstractTrack, id: Int?) = ErrorRetryJob(owner, id)()
