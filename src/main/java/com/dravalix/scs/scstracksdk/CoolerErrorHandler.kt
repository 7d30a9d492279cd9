/*
 * Routes a cooler communication error by its numeric code and logs the code, the error, the scope
 * and the current thread first. Codes 1, 30 and 34 record a failed connection and pass the event
 * to the event handler. Code 6 steps through the auth keys one cooler at a time and reports only
 * once they run out. Any other code goes straight to the status listener and is skipped when none
 * is set.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import kotlinx.coroutines.CoroutineScope
import logging.AppLog
internal suspend fun CoolerErrorHandler(
    coroutineScope: CoroutineScope,
    error: ScsException,
    trackManager: CoolerTrackManager,
    event: SCSCoolerCommunicationEvent,
    coolerAuthKeys: List<*>,
    eventHandler: CoolerEventHandler2,
    coolerName: String
) {

    val errorCode = error.errorCode
    AppLog.sink.debug(
        "onCoolerError: %s %s %s on Thread: %s",
        errorCode, error.toString(), coroutineScope.toString(),
        ThreadInfo.instance.describeThread()
    )

    when (errorCode) {
        1, 30, 34 -> {
            trackManager.updateConnectionCount(coolerName, success = false, errored = false)
            eventHandler.handleEvent(event, error)
        }
        6 -> {
            // move on to the next auth key while any are left, then report the error
            val authAttempts = trackManager.authKeyAttempts
            // With three keys, a stored count of 1 becomes 2 and is saved. A stored count of 2
            // gives 3, which is not below 3, so the error is reported and the count stays at 2.
            val nextAttempt = (authAttempts[event.coolerName] ?: 0).plus(1)
            if(nextAttempt < coolerAuthKeys.size) {
                authAttempts[event.coolerName] = nextAttempt
            } else {
                eventHandler.handleEvent(event, error)
            }
        }
        else -> trackManager.statusListener?.handleCoolerEvent(event, error)
    }
}
