package com.dravalix.scs.scstracksdk

/**
 * If the stored entry for the cooler is connected, marks the cooler as no longer connected.
 */
internal suspend fun ScstTrackImpl.unlinkCoolerAction(coolerName: String) {
    // A null entry or one not connected leaves connection state unchanged.
    val existing = settingsRepository.findByKeyRaw(coolerName)
    if (existing?.isConnected == true) {
        settingsRepo?.disconnectCooler(coolerName, false)
    }
}
