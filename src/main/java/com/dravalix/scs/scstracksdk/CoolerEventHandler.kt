/*
 * Declares the cooler operations that communication events drive, and adds a function that turns
 * connection lifecycle events into track manager bookkeeping. For connecting, connected and
 * disconnected events, the function updates connection counts, the cooler map or listener state
 * first. It then passes every event to the asynchronous handler, including event types it does not
 * act on. Calls on the status listener are skipped when it is null, while the count and map
 * updates still run.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import app.comms.ScsException

/**
 * Cooler operations driven by communication events. setCoolerPair and storeCoolerInfo cannot
 * suspend.
 */
interface CoolerEventHandler {
    suspend fun applyCoolerSettings(item: CoolerProcessingQueueItem, force: Boolean)

    suspend fun clearCoolers()

    suspend fun deleteCooler(coolerId: String)

    suspend fun handleCoolerEvent(event: SCSCoolerCommunicationEvent, exception: ScsException)

    suspend fun loadCooler(coolerId: String)

    suspend fun refreshCoolers()

    fun setCoolerPair(coolerId: String, pairedId: String)

    suspend fun setCoolerFlag(coolerId: String, flag: Boolean)

    suspend fun setCoolerFlags(coolerId: String, isRunning: Boolean, isFaulted: Boolean)

    suspend fun updateCoolerState(coolerId: String, state: ConnectionState)

    fun storeCoolerInfo(coolerId: String, info: String, flag: Boolean)

    suspend fun saveCoolerName(coolerId: String, name: String, flag: Boolean)

    // The handler holds no queue or listener sets of its own, so these have nothing to do.
    fun updateStatusListeners(listeners: Set<Any>) {}

    fun updateConnectionListeners(listeners: Set<Any>) {}

    fun stopUpdates() {}

    fun clearQueue() {}

    fun release() {}

    fun close() {}
}

internal suspend fun IdentifiersEventHandler(
    event: SCSCoolerCommunicationEvent,
    trackManager: CoolerTrackManager,
    coolerName: String,
    eventHandler: CoolerEventHandler2,
) {


    when (event.coolerEventType) {
        SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER -> {
            trackManager.statusListener
                ?.updateCoolerState(event.coolerName, ConnectionState.CONNECTING)
        }
        SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> {
            // A successful connection is counted without marking it as errored.
            trackManager.updateConnectionCount(coolerName, true, false)
        }
        SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {

            trackManager.updateConnectionCount(coolerName, false, false)
            // The entry is keyed by the event's cooler name, while the count and flag calls use
            // the coolerName argument.
            trackManager.coolerMap.remove(event.coolerName)
            trackManager.statusListener
                ?.setCoolerFlags(coolerName, isRunning = false, isFaulted = false)
        }
        else -> {}
    }

    // Runs after the state updates, so listeners have already seen the new state when the
    // asynchronous handler receives the event.
    eventHandler.handleEventAsync(event)
}
