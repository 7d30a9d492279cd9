/*
 * Undoes a remote pause by clearing the flag and cancelling the timeout worker. The paused info is
 * reset, 0 is stored as the end time, and listeners are told.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.workers.RemotePauseTrackTimeoutWorker

fun RemotePauseStopCoroutine(service: TrackService, binder: TrackService.TrackBinder) {
    service.settingsRepository.setScanRemotePause(false)
    RemotePauseTrackTimeoutWorker.scheduler.cancel(service.applicationContext)
    binder.trackingPausedInfo = TrackingPausedInfo.resumed
    service.settingsRepository.pauseTrackUntilUtcTimeMillis = 0L
    binder.notifyPausedListeners()
}
