package com.dravalix.scs.scstracksdk

/**
 * Delegates straight to connectToNewDevice and suspends for as long as that call does.
 */
private suspend fun connectionMonitor(trackManager: CoolerTrackManager) {
    trackManager.connectToNewDevice()
}
