/*
 * Sends requests to the gateway check-in, grouped by controller ID and split into sets of at most
 * 30 IDs, handing each response to track.submitTrackStates. Controllers without an active
 * repository are skipped. It returns true once any batch is submitted.
 */
package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
import kotlinx.coroutines.yield
import logging.Logger2
internal class ChunkedSyncTask(
    private val s: Set<RemoteParameterRequest>,
    private val rethrowErrors: Boolean,
    private val track: AbstractTrack,
) {
    suspend operator fun invoke() : Boolean {
        var hasChanges = false
        try {
            val controllerIdMap = with(GatewayCheckinHelper) { s.groupByControllerId() }
            controllerIdMap.forEach { (controllerId, ids) ->
                if (track.activation.findActiveRepo(controllerId) != null) {
                    val settings = track.activation.findActiveRepo(controllerId) ?: return@forEach
                    // Split into batches of at most 30 IDs per request
                    val batches = ids.chunked(30, ToSetMapper::toSet)
                    for (batch in batches) {
                        // Cooperative cancellation point
                        yield()
                        val resp = GatewayCheckinHelper.gatewayCheckin(
                            controllerId = controllerId,
                            updates = batch,
                            activationCode = settings.activationCode,
                            deviceId = settings.localDeviceId,
                            appType = track.appType.toString()
                        )
                        track.submitTrackStates(resp)
                        hasChanges = true
                    }
                }
            }
        } catch (e: ApiException) {
            // Batches sent before the failure stay submitted; when the error is only logged, the
            // result is still true if any batch went through.
            if (rethrowErrors) throw e
            Logger2.error(e)
        }
        return hasChanges
    }
}
