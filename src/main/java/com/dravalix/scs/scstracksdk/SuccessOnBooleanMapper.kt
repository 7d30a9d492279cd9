package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs [unlinkCoolerAction] in the background and immediately returns a SUCCESS response.
 */
internal fun ScstTrackImpl.unlinkAndSucceed(
    success: Boolean, coolerName: String
): com.dravalix.scs.scstracksdk.TrackResponseImpl {
    // The unlink runs on IO and is not awaited, so SUCCESS returns before it finishes.
    scope.launch(Dispatchers.IO) { unlinkCoolerAction(coolerName) }
    return com.dravalix.scs.scstracksdk.TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
}
