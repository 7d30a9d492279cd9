package com.dravalix.scs.scstracksdk

import app.track.buildNotificationText
import app.track.sendUploadState

/**
 * Sends the app the current upload state: what is stored and waiting to be uploaded.
 */
object ScsUploadStates {
    suspend fun sendUploadState(service: TrackService, storeEvent: Boolean) {
        val state = UploadState(Scst_UploadState.UPLOAD_INITIAL_STATE, service.buildNotificationText(), 0, 0, "", "", false)
        service.sendUploadState(state, storeEvent)
    }
}
