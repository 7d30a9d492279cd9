/*
 * Logs, then builds and submits a write store hours request to the given cooler. With a null
 * cooler the request is neither built nor sent. Any exception from building or submitting is
 * logged and swallowed, so callers see no failure.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSWriteStoreHoursRequestBuilder
import logging.AppLog
internal suspend fun SubmitWriteStoreHours(
    coolerEntity: CoolerEntity,
    scsCooler: SCSCooler?,
    requestBuilder: SCSWriteStoreHoursRequestBuilder,
) {
    try {
        AppLog.info(
            "About to submit write store hours request to: %s. On Thread: %s",
            coolerEntity.scsCoolerName,
            ThreadInfo.instance.describeThread(),
        )
        scsCooler?.submitRequest(requestBuilder.build())
    } catch (ignore: ScsException) {
        AppLog.error(ignore)
    } catch (ignore: Exception) {
        AppLog.error(ignore)
    }
}
