package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent

/**
 * Suspending handlers for cooler status and events.
 */
interface CoolerEventHandler2 {
    suspend fun handleStatus(controllerInfo: CoolerIdentifiers)

    suspend fun handleEvent(coolerEvent: SCSCoolerCommunicationEvent, e: ScsException)

    suspend fun handleEventAsync(coolerEvent: SCSCoolerCommunicationEvent)
}
