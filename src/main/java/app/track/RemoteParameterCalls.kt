package app.track

import com.dravalix.scs.scstracksdk.ActiveSetCollector
import com.dravalix.scs.scstracksdk.GatewayCheckinHelper
import com.dravalix.scs.scstracksdk.RemoteParameterRequest
import com.dravalix.scs.scstracksdk.RemoteParameterUpdate
import com.dravalix.scs.scstracksdk.ScstTrackImpl

// Remote parameter updates: the gateway check-in asks the server, per bottler, for the parameter
// sets waiting for the given coolers; they are kept in the database until written to the cooler,
// and the cooler's responses go back to the server (UploadRemoteParameterUpdateWorker).

/** Checks in every stored cooler (DownloadRemoteParameterUpdateWorker, once a day). */
internal suspend fun ScstTrackImpl.syncStates() = collectStates(ActiveSetCollector(this)(), false)

/**
 * Checks in the given coolers, grouped by the bottler their names carry, and stores the updates
 * the server returns. Bottlers with remote parameter updates turned off are skipped unless all is
 * set (the upload worker has checked that already).
 */
internal suspend fun ScstTrackImpl.collectStates(requests: Set<RemoteParameterRequest>, all: Boolean) {
    val dao = database.remoteParameterUpdateDao()
    with(GatewayCheckinHelper) {
        requests.groupByControllerId().forEach { (bottlerId, group) ->
            if (!all && !activation.findRemoteParameterUpdateEnabled(bottlerId)) return@forEach
            val settings = activation.findActiveRepo(bottlerId) ?: return@forEach
            gatewayCheckin(bottlerId, group, settings.activationCode, settings.localDeviceId, settings.callingAppType)
                .forEach { saveRemoteParameterUpdate(it) }
        }
    }
}

/** Checks in one cooler (just read over Bluetooth). */
internal suspend fun ScstTrackImpl.downloadRemoteParameterUpdateDefault(request: RemoteParameterRequest) =
    collectStates(setOf(request), false)

/**
 * The stored updates for the cooler at this firmware that have not been written yet (no
 * responses); with devMode, every stored update for it. Each set written is confirmed by the
 * cooler's responses, which are stored with it (requireConfirmation).
 */
internal suspend fun ScstTrackImpl.getRemoteParameterUpdates(
    coolerId: String, controllerCodeRevision: Int, requireConfirmation: Boolean, devMode: Boolean,
): List<RemoteParameterUpdate> =
    database.remoteParameterUpdateDao().list(coolerId, controllerCodeRevision, null, if (devMode) null else false)

/** Stores an update (with the cooler's responses once written). */
internal suspend fun ScstTrackImpl.saveRemoteParameterUpdate(update: RemoteParameterUpdate) =
    database.remoteParameterUpdateDao().upsert(
        update.id, update.type, update.controllerId, update.fwVer, update.connectInterface,
        update.commands, update.activeAt, update.responses,
    )
