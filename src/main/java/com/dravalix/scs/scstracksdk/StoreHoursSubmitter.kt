/*
 * Submits a read store hours request to a cooler, logging first. A null cooler skips the
 * submission without an error. An ScsException is logged and not rethrown, so the caller gets no
 * signal that it failed.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSReadStoreHoursRequest
import logging.AppLog
internal fun StoreHoursSubmitter(
    coolerName: String,
    coolerToUse: SCSCooler?,
    hoursRequestToSubmit: SCSReadStoreHoursRequest
) {
    try {
        AppLog.sink.debug(
            "About to submit read store hours request to: %s. On Thread: %s",
            coolerName,
            ThreadInfo.instance.describeThread()
        )
        // The debug log above is still written when the cooler is null.
        coolerToUse?.submitRequest(hoursRequestToSubmit)
    } catch (e: ScsException) {
        AppLog.sink.error(e)
    }
}
