/*
 * Turns a controller error code into connection bookkeeping, then reports the error to the
 * handler. Code 6 counts authentication key attempts per cooler and returns without reporting
 * while keys remain. The listed codes lower the connection count, 37 changes nothing, and any
 * other code is logged with scope and thread.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import kotlinx.coroutines.CoroutineScope
import logging.AppLog
internal suspend fun HandleControllerError(
    scope: CoroutineScope,
    scsError: ScsException,
    manager: CoolerTrackManager,
    event: SCSCoolerCommunicationEvent,
    authKeys: List<*>,
    coolerName: String,
    handler: CoolerCallbacks,
) {
    when (scsError.errorCode) {
        6 -> {
            val attempts = manager.authKeyAttempts[event.coolerName] ?: 0
            // With three keys, attempts 0 and 1 are incremented and return; at 2 the check fails
            // and the handler is told.
            if (attempts < authKeys.size - 1) {
                manager.authKeyAttempts[event.coolerName] = attempts + 1
                return
            }
        }
        1,
        17,
        30,
        32,
        34,
        9,
        10,
        38,
        39,
        -> manager.updateConnectionCount(coolerName, false, true)
        37 -> { /* no connection count update */ }
        else -> AppLog.warn(
            "UNHANDLED controller error: %s %s %s. On Thread: %s",
            scsError.errorCode,
            scsError.toString(),
            scope.toString(),
            ThreadInfo.instance.describeThread(),
        )
    }
    handler.onCoolerEvent(event, scsError)
}
