/*
 * Handles events from tracking one cooler, keeps the repository entry stored under scsCoolerName
 * in step, and logs errors. Handlers that need the entry look up that name with loadWithState, and
 * a null result is treated as an unclaimed cooler. Disconnects and exceptions with code 30 set
 * ErrorState. Cooler errors and exceptions are logged with the stored id and asset name, or with
 * the name alone when nothing is stored. Status reports are either forwarded as unclaimed
 * identifiers or copied into the stored entry's model, product and code revision.
 */
package app.track

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerEventHandler2
import com.dravalix.scs.scstracksdk.CoolerIdentifiers
import com.dravalix.scs.scstracksdk.ModelEntity
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.Scst_Product
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import logging.Logger2
/**
 * One instance serves one cooler name. Every handler reloads the entry rather than caching it, so
 * repository changes made between events are seen.
 */
class TrackCallback(private val trackService: TrackService, private val scsCoolerName: String) :
    CoolerEventHandler2 {
    override suspend fun handleEventAsync(coolerEvent: SCSCoolerCommunicationEvent) {
        // Only connect, disconnect and cooler-error events do anything, and every other type falls
        // into the empty else branch.
        when (coolerEvent.coolerEventType) {
            SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> updateConTimeoutCount(
                trackService,
                false
            )

            SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {
                Logger2.logger.info(
                    "StartTrackRequest, onTrackProcessCallback, onCoolerDisconnected %s. On Thread: %s",
                    coolerEvent.coolerName,
                    ThreadInfo.instance.describeThread()
                )
                // The state is stored under the scsCoolerName given at construction, not under the
                // event's coolerName, which is only logged.
                trackService.coolersRepository.updateWithParam(
                    scsCoolerName, ControllerState.ErrorState
                )
            }

            SCSCoolerEventTypes.COOLER_ERROR -> {
                Logger2.logger.info(coolerEvent.processingEventDescription)
                // loadWithState returns the stored entry, or null when nothing is stored under this
                // name.
                val pc = trackService.coolersRepository.loadWithState(scsCoolerName)
                if (pc != null) {
                    logCoolerEvent(
                        trackService,
                        pc.coolerId,
                        scsCoolerName,
                        pc.nonBlankBottlerAssetName,
                        coolerEvent.coolerEventType,
                        coolerEvent.processingEventDescription,
                        true,
                        trackService.syncedTimeClock.now()
                    )
                } else {
                    // No stored cooler - can only refer to cooler by internal name
                    logCoolerEvent(
                        trackService,
                        null,
                        scsCoolerName,
                        "",
                        coolerEvent.coolerEventType,
                        coolerEvent.processingEventDescription,
                        true,
                        trackService.syncedTimeClock.now()
                    )
                }
            }
            else-> {}
        }
    }

    override suspend fun handleEvent(coolerEvent: SCSCoolerCommunicationEvent,  e: ScsException) {
        // The stored entry decides which log form is used.
        val pc = trackService.coolersRepository.loadWithState(scsCoolerName)
        if (e.errorCode == 30) // error code 30: put the cooler into the error state
            trackService.coolersRepository.updateWithParam(
                scsCoolerName,
                ControllerState.ErrorState
            )
        if (pc != null) {
            logCoolerEvent(
                trackService,
                pc.coolerId,
                scsCoolerName,
                pc.nonBlankBottlerAssetName,
                coolerEvent.coolerEventType,
                coolerEvent.processingEventDescription,
                true,
                trackService.syncedTimeClock.now()
            )
        } else {
            // No stored cooler - can only refer to cooler by internal name
            logCoolerEvent(
                trackService,
                null,
                scsCoolerName,
                "",
                coolerEvent.coolerEventType,
                coolerEvent.processingEventDescription,
                true,
                trackService.syncedTimeClock.now()
            )
            // Only this handler sends the name-only notice. The COOLER_ERROR path above logs a
            // cooler with no stored entry without notifying anyone.
            trackService.notifyUnclaimedCoolerName(scsCoolerName)
        }
    }

    override suspend fun handleStatus(controllerInfo: CoolerIdentifiers) {
        val pc = trackService.coolersRepository.loadWithState(scsCoolerName)
        // Unclaimed coolers skip the model lookup entirely and are reported with the full
        // identifiers just received.
        if (pc == null) {
            notifyUnclaimedCoolerInfoCollected(trackService, controllerInfo)
            return
        }

        // A failed lookup and a successful one that holds null both leave coolerModel null.
        val coolerModel = when (val result = trackService.coolerModelRepository.getCoolerId(
            controllerInfo.model
        )) {
            is Result.Success -> result.value as ModelEntity?
            is Result.Failure -> null
        }
        // Example: a found model entity gives its modelObjectId; no entity with model "X1" gives
        // "X1"; no entity with a blank model leaves modelId unchanged.
        if (coolerModel != null) pc.modelId = coolerModel.modelObjectId
        else if (!controllerInfo.model.isBlank()) pc.modelId = controllerInfo.model


        // The product id and code revision are overwritten on every status report, whatever the
        // model lookup returned.
        pc.productId = Scst_Product.fromId(controllerInfo.productId)
        pc.controllerCodeRevision =
            controllerInfo.controllerCodeRevision

        trackService.coolersRepository.markDeleted(pc)
    }
}
