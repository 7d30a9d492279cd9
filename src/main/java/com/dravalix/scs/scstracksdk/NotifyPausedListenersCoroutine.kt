/*
 * Sends the binder's current paused info to each low-power listener.
 */
package com.dravalix.scs.scstracksdk

fun NotifyPausedListenersCoroutine(service: TrackService, binder: TrackService.TrackBinder) {
    for (listener in service.lowPowerListeners)
        (listener as TrackingPausedListener).onUpdate(binder.trackingPausedInfo)
}
