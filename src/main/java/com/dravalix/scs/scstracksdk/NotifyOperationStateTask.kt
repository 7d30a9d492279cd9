/*
 * Forwards the given operation state to each callback in track.callbacks.
 */
package com.dravalix.scs.scstracksdk

fun NotifyOperationStateTask(track: ScstTrackImpl, state: Scst_OperationStateExtension) {
    for (callback in track.callbacks) {
        callback.onOperationStateChange(state)
    }
}
