/*
 * On code 6, retries authentication keys the same way as HandleControllerError. Codes 1, 30 and 34
 * lower the connection count with false as the third argument. Otherwise, and once keys run out,
 * the error goes to the status listener if one is set.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent

internal suspend fun coolerErrorHandling(
    scsError: ScsException,
    manager: CoolerTrackManager,
    event: SCSCoolerCommunicationEvent,
    authKeys: List<*>,
    coolerName: String,
) {
    when (scsError.errorCode) {
        6 -> {
            val attempts = manager.authKeyAttempts[event.coolerName] ?: 0
            if (attempts < authKeys.size - 1) {
                manager.authKeyAttempts[event.coolerName] = attempts + 1
                return
            }
        }
        1,
        30,
        34,
        -> manager.updateConnectionCount(coolerName, false, false)
    }
    manager.statusListener?.handleCoolerEvent(event, scsError)
}
