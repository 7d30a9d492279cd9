/*
 * Loads pending entries from the track's settings repository and returns them as a set of
 * RemoteParameterRequest values.
 */
package com.dravalix.scs.scstracksdk

internal class ActiveSetCollector(private val track: AbstractTrack) {
    suspend operator fun invoke(): Set<RemoteParameterRequest> {
        val scsRepo: ScsDao = track.settingsRepository
        return scsRepo.loadAllPending()
            .map { RemoteParameterRequest.from(it) }
            .toSet()
    }
}
