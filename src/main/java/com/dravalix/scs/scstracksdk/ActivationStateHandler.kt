/*
 * Completes activation for one bottler once its company details arrive. It first checks app
 * access, and checks whether this bottler may run alongside other active bottlers. If either check
 * fails, it reports the cause and stops. If both pass, it marks the SDK ACTIVATED and starts the
 * service for the current bottler count. It then queues the workers that the settings and app type
 * call for, and resets location and SyOS tracking.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.workers.DownloadAssetDisplayNamesWorker
import com.dravalix.scs.scstracksdk.workers.DownloadRemoteParameterUpdateWorker
import com.dravalix.scs.scstracksdk.workers.UploadFcmTokenWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
internal suspend fun AbstractTrack.handleActivationResponse(bottlerId: Int) {
    val appAccess = getAppAccess(bottlerId)
    // Multi-bottler permission is checked only when two or more bottlers are active; with one
    // active id, the lookup is skipped and the flag is true.
    val multiBottlerEnabled =
        activation.activeBottlerIds().size <= 1 || activation.findMultiBottlerEnabled(bottlerId)
    if (!appAccess.isGranted || !multiBottlerEnabled) {
        // A bottler that is not allowed alongside the others gets deactivated first
        if (!multiBottlerEnabled) {
            deactivateDevice(bottlerId)
        }
        // If access was granted but multi-bottler is refused, the state is MULTI_BOTTLER_DISABLED.
        // A refusal whose message equals the allocation-exceeded text gives
        // ACTIVATION_ALLOCATION_EXCEEDED, and any other refusal gives DEACTIVATED.
        notifyAuthenticationListeners(
            when {
                appAccess.isGranted -> Scst_AuthenticationState.MULTI_BOTTLER_DISABLED
                appAccess.message == context.getString(ResourceIds.activationAllocationExceeded) ->
                    Scst_AuthenticationState.ACTIVATION_ALLOCATION_EXCEEDED
                else -> Scst_AuthenticationState.DEACTIVATED
            }
        )
        checkActivationState(appAccess, bottlerId)
        return
    }

    AppLog.instance.info(
        "activation settings updated %s. On Thread: %s",
        bottlerId,
        ThreadInfo.instance.describeThread()
    )
    cancelPendingScans()
    setAuthState(
        Scst_AuthenticationState.ACTIVATED,
        true,
        context.getString(ResourceIds.applicationActivated),
        false
    )
    // The service start runs on the main thread, and this step suspends until
    // updateActivatedBottlerCount returns, before any worker is queued.
    withContext(Dispatchers.Main) {
        updateActivatedBottlerCount(bottlerId)
    }
    if (activation.shouldUploadFcmToken) {
        UploadFcmTokenWorker.enqueue(context)
    }
    // Display names and remote parameter updates are downloaded only for the ASSET_TRACK app type.
    if (appType == Scst_TrackAppTypes.ASSET_TRACK) {
        DownloadAssetDisplayNamesWorker.enqueue(context)
        DownloadRemoteParameterUpdateWorker.enqueue(context)
    }
    resetLocationState()
    stopSyOSTracking()
}
