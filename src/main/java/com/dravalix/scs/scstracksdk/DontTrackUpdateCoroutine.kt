/*
 * Stores the given don't-track ids. An empty set cancels the timeout worker, clears the job and
 * returns. Otherwise the timeout worker is scheduled, scanTimeout passes, and then the ids still
 * stored are disconnected.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.workers.DontTrackListTimeoutWorker
import kotlinx.coroutines.delay

suspend fun DontTrackUpdateCoroutine(
    service: TrackService,
    controllerIds: Set<String>,
    binder: TrackService.TrackBinder
) {
    service.settingsRepository.dontTrackControllerIds = controllerIds
    if (controllerIds.isEmpty()) {
        DontTrackListTimeoutWorker.scheduler.cancel(service.applicationContext)
        binder.setDontTrackJob(null)
        return
    }
    DontTrackListTimeoutWorker.scheduler.enqueueDelayed(service.applicationContext, TrackService.maxIdleTime.inWholeMilliseconds)
    var delay = TrackService.scanTimeout
    delay(delay)
    // After the wait, disconnect the ids that are still on the don't-track list
    val dontTrackControllerIds = service.settingsRepository.dontTrackControllerIds
    // The stored set is read again after the wait, so an id dropped by a later update in the
    // meantime is not disconnected.
    val devicesToBeDisconnected =
        controllerIds.filter { dontTrackControllerIds.contains(it) }.toSet()
    binder.disconnectCoolersFrom(devicesToBeDisconnected)
    binder.setDontTrackJob(null)
}
