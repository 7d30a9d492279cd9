/*
 * Removes the tracks with the given ids through a single deleteByIds call.
 */
package com.dravalix.scs.scstracksdk

private suspend fun ScsTrackSyncService.deleteTracksByIds(ids: Array<Long>) {
    localDataStore.deleteByIds(ids)
}
