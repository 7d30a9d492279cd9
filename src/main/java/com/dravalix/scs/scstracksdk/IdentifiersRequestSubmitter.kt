/*
 * Builds an identifiers request and submits it to a cooler, writing a debug log first. If building
 * or submitting throws an ScsException, the error is logged and an error message is stored as
 * cooler info under the cooler name, passing true as the flag. The exception is not rethrown.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdsRequestBuilder
import logging.AppLog
internal suspend fun CoolerIdentifiersHandler(
    coolerToSubmitTo: SCSCooler,
    requestBuilder: SCSCoolerIdsRequestBuilder,
    trackManager: CoolerTrackManager,
    coolerName: String,
) {
    try {
        AppLog.sink.debug(
            "About to submit request to get cooler identifiers. %s %s",
            coolerToSubmitTo.scsCoolerName(),
            ThreadInfo.instance.describeThread()
        )
        coolerToSubmitTo.submitRequest(
            requestBuilder
                .build()
        )
    } catch (e: ScsException) {
        // Only ScsException is caught here, so any other exception reaches the caller.
        AppLog.sink.error(e)
        val errorMessage =
            String.format("Error retrieving cooler identifiers for %s.  Error: %s", coolerName, e.message)

        trackManager.statusListener?.storeCoolerInfo(
            coolerName,
            errorMessage,
            true
        )
    }
}
