/*
 * Passes the given track service state to every callback in track.callbacks.
 */
package com.dravalix.scs.scstracksdk

fun NotifyTrackServiceStateTask(track: ScstTrackImpl, state: Scst_TrackServiceStateExtension) {
    for (callback in track.callbacks) {
        callback.onScsTrackServiceStateChanged(state)
    }
}
