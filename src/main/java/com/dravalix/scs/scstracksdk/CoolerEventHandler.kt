package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes

private suspend fun coolerEventHandler(
    event: SCSCoolerCommunicationEvent,
    trackManager: CoolerTrackManager,
    coolerName: String,
    eventHandler: CoolerEventHandler2,
) {


    when (event.coolerEventType) {
        SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER -> {
            trackManager.getStatusListener()
                ?.updateCoolerState(event.coolerName, ConnectionState.CONNECTING)
        }
        SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> {
            trackManager.updateConnectionCount(coolerName, success = true, errored = false)
        }
        // A disconnect counts as unsuccessful, forgets the cooler and clears both its running and
        // faulted flags.
        SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {

            trackManager.updateConnectionCount(coolerName, success = false, errored = false)
            trackManager.getCoolerMap().remove(event.coolerName)
            trackManager.getStatusListener()
                ?.setCoolerFlags(coolerName, isRunning = false, isFaulted = false)
        }
        else -> {}
    }

    // Every event type, unmatched ones included, is forwarded after the state updates above.
    eventHandler.handleEventAsync(event)
}
