/*
 * Hands cooler info to the handler's updateCoolerInfo callback and does nothing more.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo

internal suspend fun UpdateCoolerInfo(
    handler: CoolerCallbacks,
    coolerInfo: SCSCoolerInfo,
) {
    handler.updateCoolerInfo(coolerInfo)
}
