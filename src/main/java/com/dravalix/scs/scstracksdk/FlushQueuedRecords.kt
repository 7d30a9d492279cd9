/*
 * Runs callUploadControllerInfo and returns its result, unchanged, as Any?.
 */
package com.dravalix.scs.scstracksdk

private suspend fun ScsTrackSyncService.flushQueuedRecords(): Any? {
    return callUploadControllerInfo()
}
