package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class SyncLauncher(
    private val s: Set<RemoteParameterRequest>,
    private val rethrowErrors: Boolean,
    private val track: AbstractTrack,
) {
    /**
     * Checks in the given IDs on the IO dispatcher, grouped by controller ID.
     * Only active controller IDs are sent to the gateway check-in, in batches
     * of at most 30 IDs.
     * @return True if any batch was submitted, false otherwise.
     */
    suspend operator fun invoke(scope: CoroutineScope) : Boolean {
        // The caller suspends until the sync finishes. With rethrowErrors set, the ApiException is
        // thrown from await.
        val result = scope.async(Dispatchers.IO) {
                ChunkedSyncTask(s, rethrowErrors, track)()
        }
        return result.await()

    }
}
