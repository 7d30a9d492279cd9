/*
 * Builds the initial upload state with the current notification text, zero numbers, empty strings
 * and false, then sends it.
 */
package com.dravalix.scs.scstracksdk

import app.track.buildNotificationText
import app.track.sendUploadState

/*
 * Reports the initial upload state
 */
suspend fun UploadStateCoroutine(service: TrackService) {
    val state = UploadState(
        Scst_UploadState.UPLOAD_INITIAL_STATE,
        service.buildNotificationText(),
        0, 0,
        "", "",
        false
    )
    service.sendUploadState(state, false)
}
