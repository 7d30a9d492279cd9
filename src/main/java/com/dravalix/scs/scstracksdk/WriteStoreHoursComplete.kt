/*
 * Logs completion of a store hours write, then, when a listener is set, clears the cooler's flags
 * before setting one flag true.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
internal suspend fun WriteStoreHoursComplete(
    manager: CoolerTrackManager,
    coolerName: String,
    firmwareUpgradeInProgress: Boolean,
) {
    AppLog.info("Write store hours complete")
    manager.statusListener?.setCoolerFlags(coolerName, false, firmwareUpgradeInProgress)
    manager.statusListener?.setCoolerFlag(coolerName, true)
}
