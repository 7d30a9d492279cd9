package com.dravalix.scs.scstracksdk

/**
 * Batches are deleted in list order, and an empty outer list deletes nothing.
 */
private suspend fun ScsTrackSyncService.deleteTrackBatches(uploadedIds: List<List<Long>>) {
    // Deletes each batch of ids in its own call.
    for (ids in uploadedIds)
        localDataStore.deleteByIds(ids.toTypedArray())
}
