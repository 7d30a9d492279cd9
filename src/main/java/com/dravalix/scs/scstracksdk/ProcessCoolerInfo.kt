/*
 * Passes received cooler info straight to the handler's onCoolerInfo callback, adding nothing.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo

internal suspend fun ProcessCoolerInfo(
    handler: CoolerCallbacks,
    coolerInfo: SCSCoolerInfo,
) {
    handler.onCoolerInfo(coolerInfo)
}
