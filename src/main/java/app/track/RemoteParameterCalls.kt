package app.track

import com.dravalix.scs.scstracksdk.RemoteParameterRequest
import com.dravalix.scs.scstracksdk.RemoteParameterUpdate
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.SyncLauncher

// Remote parameter updates: the gateway check-in asks the server for the parameter sets waiting
// for the given coolers; they are kept in the database until written to the cooler, and the
// cooler's responses go back to the server (UploadRemoteParameterUpdateWorker).

/**
 * Checks the given coolers in with their gateways and stores the updates the server returns;
 * true when any batch came back. With rethrowErrors a server error reaches the caller.
 */
internal suspend fun ScstTrackImpl.collectStates(requests: Set<RemoteParameterRequest>, rethrowErrors: Boolean) =
    SyncLauncher(requests, rethrowErrors, this)(scope)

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
    remoteParameterUpdateDao.list(coolerId, controllerCodeRevision, null, if (devMode) null else false)

/** Stores an update (with the cooler's responses once written). */
internal suspend fun ScstTrackImpl.saveRemoteParameterUpdate(update: RemoteParameterUpdate) =
    submitTrackStates(listOf(update))
