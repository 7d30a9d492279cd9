/*
 * Sends latestScanState to each callback, reading it afresh for every callback.
 */
package com.dravalix.scs.scstracksdk

fun NotifyScanStateTask(track: ScstTrackImpl) {
    for (callback in track.callbacks) {
        callback.onScanStateChanged(track.latestScanState)
    }
}
