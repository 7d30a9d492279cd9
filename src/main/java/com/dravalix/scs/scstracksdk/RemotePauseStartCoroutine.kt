/*
 * Starts a remote pause by setting the flag and scheduling the timeout worker for maxIdleTime. The
 * matching end time is stored in both the binder and settings, then listeners are told.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.workers.RemotePauseTrackTimeoutWorker

fun RemotePauseStartCoroutine(service: TrackService, binder: TrackService.TrackBinder) {
    service.settingsRepository.setScanRemotePause(true)
    RemotePauseTrackTimeoutWorker.scheduler.enqueueDelayed(service.applicationContext, TrackService.maxIdleTime.inWholeMilliseconds)
    // The end time is taken after the worker is enqueued, so it may fall slightly later than the
    // worker's run.
    val timeout = System.currentTimeMillis() + TrackService.maxIdleTime.inWholeMilliseconds
    binder.trackingPausedInfo = TrackingPausedInfo(true, timeout)
    service.settingsRepository.pauseTrackUntilUtcTimeMillis = timeout
    binder.notifyPausedListeners()
}
