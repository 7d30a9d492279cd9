package app.track.forms

import app.comms.ScsException
import app.track.processCoolerEvent as handleCoolerEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scstracksdk.TrackService

// Tracking helpers under the argument names some callers give them (imported by those callers; a
// second declaration in app.track itself would clash with the first).

internal suspend fun TrackService.processCoolerEvent(
    communicationEvent: SCSCoolerCommunicationEvent, scsException: ScsException, assetName: String?, beforeTimeUtc: Long,
) = handleCoolerEvent(communicationEvent, scsException, assetName, beforeTimeUtc)
