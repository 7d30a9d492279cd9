/*
 * Resets the next scan time, touches the cooler cache, then restarts Bluetooth scanning.
 */
package com.dravalix.scs.scstracksdk

import app.track.restartBluetoothScanning

suspend fun ScanRequestCoroutine(service: TrackService, controller: String?) {
    service.settingsRepository.nextScanTime = 0

    // A null or empty key falls back to loadCount, and either result is discarded.
    if (!controller.isNullOrEmpty())
        service.coolersRepository.findCachedByKey(controller)
    else
        service.coolersRepository.loadCount()

    restartBluetoothScanning(service, 250, false)
}
