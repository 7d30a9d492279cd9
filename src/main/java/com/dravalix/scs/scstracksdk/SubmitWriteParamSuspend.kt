/*
 * Sends one write-parameter request to a cooler and reports the attempt before sending, and
 * reports a failure if one occurs. The register name and value in the messages come from
 * params[count], while the request itself comes from the builder. Nothing here checks that the two
 * refer to the same register.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSWriteParameterRequestBuilder
import logging.AppLog
  /**
   * count must be a valid index into params, because every message reads params[count].
   */
  internal suspend fun submitWriteParam(
    trackManager: CoolerTrackManager,
    coolerName: String,
    cooler: SCSCooler,
    params: List<CoolerRegisterEntity>,
    count: Int,
    builder: SCSWriteParameterRequestBuilder
  ) {
    try {
      // The attempt is reported before the request, so the listener sees it even if submitting
      // then fails. The false flag here contrasts with true in the catch branch.
      trackManager.statusListener?.storeCoolerInfo(
          coolerName,
          String.format(
              "About to submit write request to: %s %s for param %s, value %s",
              coolerName,
              cooler.toString(),
              params[count].registerName,
              params[count].registerValue
          ),
          false
      )
      AppLog.debug(
          "WRITE_PARAMS About to submit write request to: %s %s for param %s, value %s. On Thread: %s",
          coolerName,
          cooler.toString(),
          params[count].registerName,
          params[count].registerValue,
          ThreadInfo.describeThread()
      )
      // Only ScsException is caught. The function then returns normally, so the caller learns of
      // the failure only through the log and the status listener.
      cooler.submitRequest(builder.build())
    } catch (e: ScsException) {
      AppLog.error(e)
      trackManager.statusListener?.storeCoolerInfo(
          coolerName,
          String.format(
              "WRITE_PARAMS Error for: %s %s for param %s, value %s.  Ex: %s",
              coolerName,
              cooler.toString(),
              params[count].registerName,
              params[count].registerValue,
              e.message
          ),
          true
      )
    }
  }
