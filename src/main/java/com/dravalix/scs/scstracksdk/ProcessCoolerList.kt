/*
 * Submits only the list's SCSStoreHours items to the handler as one batch, dropping others.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ProcessCoolerList(
    handler: CoolerCallbacks,
    coolers: List<*>,
) {
    handler.submitBatch(coolers.filterIsInstance<com.dravalix.scs.scscommunicationsdk.SCSStoreHours>())
}
