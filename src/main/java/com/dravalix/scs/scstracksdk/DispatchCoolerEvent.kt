/*
 * Updates manager state for a cooler communication event. Connect and disconnect pass true as the
 * third count argument, a disconnect also removes the cooler from the map, and an ignored request
 * stores its description as cooler info.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes

internal suspend fun DispatchCoolerEvent(
    event: SCSCoolerCommunicationEvent,
    manager: CoolerTrackManager,
    coolerName: String,
    handler: CoolerCallbacks,
) {
    when (event.coolerEventType) {
        SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER -> {
            manager.statusListener?.updateCoolerState(event.coolerName, ConnectionState.CONNECTING)
        }
        SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> {
            manager.updateConnectionCount(coolerName, true, true)
        }
        SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {
            manager.updateConnectionCount(coolerName, false, true)
            manager.coolerMap.remove(event.coolerName)
        }
        SCSCoolerEventTypes.REQUEST_IGNORED -> {
            manager.statusListener?.storeCoolerInfo(
                event.coolerName,
                event.processingEventDescription,
                false,
            )
        }
        else -> Unit
    }
    // Runs for every event type, including unlisted ones, so the handler sees each event after any
    // state change.
    handler.onCommunicationEvent(event)
}
