/*
 * Forwards a beacon configuration to the handler's applyBeaconConfiguration callback, suspending
 * until it returns.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration

internal suspend fun ApplyBeaconConfiguration(
    handler: CoolerCallbacks,
    configuration: SCSBeaconConfiguration,
) {
    handler.applyBeaconConfiguration(configuration)
}
