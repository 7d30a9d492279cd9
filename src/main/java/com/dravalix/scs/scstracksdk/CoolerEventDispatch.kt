/*
 * Updates manager state for a cooler connection event and ignores every other event type.
 * Connecting and connected events only report state or bump the connection count, then return. A
 * disconnect lowers the count, records the controller code revision, drops the cooler from the map
 * and clears its flag.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes

internal suspend fun CoolerEventDispatch(
    event: SCSCoolerCommunicationEvent,
    manager: CoolerTrackManager,
    coolerName: String,
    firmwareUpgradeInProgress: Boolean,
) {
    when (event.coolerEventType) {
        SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER -> {
            manager.statusListener?.updateCoolerState(event.coolerName, ConnectionState.CONNECTING)
            return
        }
        SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> {
            manager.updateConnectionCount(event.coolerName, true, false)
            return
        }
        SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {
            manager.updateConnectionCount(event.coolerName, false, false)
        }
        else -> return
    }
    // Reached only on a disconnect; keyed by the coolerName argument rather than event.coolerName.
    manager.coolersRepository.updateCount(
        coolerName,
        event.controllerCodeRevision,
    )
    manager.coolerMap.remove(event.coolerName)
    manager.statusListener?.setCoolerFlags(event.coolerName, false, firmwareUpgradeInProgress)
}
