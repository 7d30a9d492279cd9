/*
 * Runs callUploadControllerInfo and returns its result, unchanged, as Any?.
 */
package com.dravalix.scs.scstracksdk

private suspend fun ScsTrackSyncService.flushPendingRecords(): Any? {
    return callUploadControllerInfo()
}
