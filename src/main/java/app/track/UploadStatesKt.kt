/*
 * Gives the service its upload reporter and the shared path that optionally stores an upload state
 * in the log repository. It then broadcasts the state through the service's result receiver under
 * the key "uploadState".
 */
package app.track

import android.os.Bundle
import com.dravalix.scs.scstracksdk.RequestApi
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.UploadState

fun TrackService.createUploadReporter(): RequestApi = UploadStateReporter(this)

suspend fun TrackService.sendUploadState(state: UploadState, storeEvent: Boolean) {
    if (storeEvent) {
        logRepository.updateUploadFlag(
            CoolerSession.findByCode(state.eventTypeId).id,
            state.description,
            false,
            syncedTimeClock.now()
        )
    }

    // Result code for upload status updates
    trackServiceResultReceiver.send(
        2004,
        Bundle().apply { putParcelable("uploadState", state) }
    )
}
