package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.workers.RemotePauseTrackTimeoutWorker

fun RemotePauseStopCoroutine(service: TrackService, binder: TrackService.TrackBinder) {
    service.settingsRepository.setScanRemotePause(false)
    RemotePauseTrackTimeoutWorker.scheduler.cancel(service.applicationContext)
    binder.setTrackingPausedInfo(TrackingPausedInfo.notPaused())
    // The stored deadline is reset to 0 along with the not-paused info; listeners are notified
    // last.
    service.settingsRepository.setPauseTrackUntilUtcTimeMillis(0L)
    binder.notifyPausedListeners()
}
