/*
 * Suspending entry point that hands the track manager the job of connecting to a new device.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ConnectionMonitor(trackManager: CoolerTrackManager) {
    trackManager.connectToNewDevice()
}
