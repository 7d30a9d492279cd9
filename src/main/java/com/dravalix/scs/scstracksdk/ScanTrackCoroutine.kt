/*
 * Unless holdoff is set, waits scanTimeout first. It then disconnects when in holdoff or remote
 * pause, and always clears scanJob.
 */
package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.delay

suspend fun ScanTrackCoroutine(service: TrackService, binder: TrackService.TrackBinder, holdoff: Boolean) {
    if (!holdoff)
        delay(TrackService.Companion.scanTimeout)
    if (holdoff || service.settingsRepository.isScanRemotePaused)
        binder.disconnectCoolers(setOf())
    binder.scanJob = null
}
