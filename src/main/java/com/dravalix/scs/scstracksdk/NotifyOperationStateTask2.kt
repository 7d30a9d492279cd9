/*
 * Delivers the given operation state to every callback in track.callbacks.
 */
package com.dravalix.scs.scstracksdk

fun NotifyOperationStateTask2(track: ScstTrackImpl, state: Scst_OperationStateExtension) {
    for (callback in track.callbacks) {
        callback.onOperationStateChange(state)
    }
}
