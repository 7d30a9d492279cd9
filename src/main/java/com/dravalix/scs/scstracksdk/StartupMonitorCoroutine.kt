/*
 * Applies startup settings to the service. It sets whether the service is enabled from the
 * background-scan check, sets the connection limit, logs both holdoff counters, and copies
 * connectionLimit into settings and the cooler controller. It then schedules the next scan using
 * monitorAccessTimeout.
 */
package com.dravalix.scs.scstracksdk

import app.log.AppLog
import app.track.getMaxConnections
import app.track.restartBluetoothScanning
import app.track.scheduleNextScan
import app.track.useBackgroundScan

suspend fun StartupMonitorCoroutine(service: TrackService, reset: Boolean) {
    service.serviceEnabled = useBackgroundScan(service)

    service.setMaxConnections(getMaxConnections(service))
    AppLog.logSink.log(
        "HOLDOFF: MonitorHoldOff: %s",
        service.settingsRepository.consecutiveMonitorConnectionHoldoff
    )
    AppLog.logSink.log(
        "HOLDOFF: ControllerHoldOff: %s",
        service.settingsRepository.consecutiveCoolerConnectionHoldoff
    )

    service.settingsRepository.setMaxConcurrentConnections(service.connectionLimit)
    service.coolerController.maxConnections = service.connectionLimit

    scheduleNextScan(service, service.monitorAccessTimeout)

    // Scanning restarts here only when reset is true.
    if (reset)
        restartBluetoothScanning(service, 0, true)

    // Filter and rename strings reach the controller only while connections are enabled in
    // settings.
    if (service.settingsRepository.getConnectionEnabledState().value) {
        // Save name filter to the controller code
        service.connectionFilter = service.settingsRepository.connectionFilter
        service.coolerRename = service.settingsRepository.coolerRename
        // A null filter or rename is sent as an empty string.
        service.coolerController.updateFilter(
            service.connectionFilter ?: "",
            service.coolerRename ?: ""
        )
    }
}
