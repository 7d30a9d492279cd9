/*
 * Receives callbacks from the background BLE scanner and routes them into the TrackService. Scan
 * start, stop and initiation are logged or broadcast. Found devices are filtered by pause state
 * and a do-not-track list before going to processScanResult. Advertisements update cached cooler
 * rows and, for store owners, emit ScanDetails to the client. Several handlers first read
 * isStopped under TrackService.stateLock and return once the service has stopped, and
 * onAdvertisement shares pendingCoolerTasks with processScanResult under startMutex; scan errors
 * are logged and mapped by code to a restart, a permission notice or a Bluetooth restart request.
 */
package app.track

import logging.AppLog
import android.bluetooth.BluetoothDevice
import com.dravalix.scs.scstracksdk.ScanCallback2
import com.dravalix.scs.scstracksdk.ScanDetails
import com.dravalix.scs.scstracksdk.ScstException
import com.dravalix.scs.scstracksdk.Scst_BluetoothState
import com.dravalix.scs.scstracksdk.Scst_ScanState
import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.ResourceIds
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TimeUtils
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.TrackStatusCode
import com.dravalix.scs.scscommunicationsdk.getNameSafely
import timber.log.Timber
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Holds no state of its own; each callback reads and changes the TrackService it was built with,
 * which createScanCallback supplies.
 */
internal class ScanCallbackImpl(private val service: TrackService) : ScanCallback2 {

    /**
     * Logs that a background scan is starting.
     */
    override suspend fun onBackgroundScanStart(
        filterOn: Boolean,
        offloadCheckDisabled: Boolean,
        offloading: String
    ) {
        // Stamping lastTimeoutMs with the start time lets startScanning skip a non-forced start
        // within the next 5000 ms; the handlers for error codes 4 and 5 reset it to 0 to turn that
        // check off.
        service.lastTimeoutMs = service.syncedTimeClock.currentTimeMillis()
        // The three arguments fill the placeholders in order, e.g. true, false and "x" give
        // "Filter on: true.  Offload filter check disabled: false.  Offloading x".
        service.logRepository.addLog(-1,
            "Background scan starting.  Filter on: %s.  Offload filter check disabled: %s.  Offloading %s"
                .format(filterOn, offloadCheckDisabled, offloading),
            false,
            service.syncedTimeClock.currentTimeMillis())
    }

    /**
     * This is called when a new device is found in the background scan.
     */
    override suspend fun onDeviceFound(device: BluetoothDevice, formattedSerialNumber: String?, signalStrength: Int) {
        // sn is only used for the do-not-track check; processScanResult receives the raw
        // formattedSerialNumber and repeats the name fallback itself.
        val sn = (formattedSerialNumber ?: device.getNameSafely(service.applicationContext))
        // Devices are dropped while scanning is remotely paused or when their serial is on the
        // do-not-track list; nothing is logged for them.
        if (!service.settingsRepository.isScanRemotePaused
            && (service.settingsRepository.dontTrackControllerIds.contains(sn).not())
        ) {
            service.processScanResult(formattedSerialNumber, device, signalStrength)
        }
    }

    /**
     * For storekeeper apps only, turns a valid advertisement into an update of the cached cooler
     * row (RSSI, alias, temperature, scan time and status) and, when the user is a store owner,
     * into a ScanDetails message for the client.
     */
    override suspend fun onAdvertisement(
        advertisedDevice: BluetoothDevice,
        validatedCoolerName: String,
        appVersion: Int,
        historyCapacity: Double,
        deviceAlias: String,
        rssi: Int
    ) {
        // The return inside synchronized's inline lambda exits onAdvertisement itself, not just
        // the locked block.
        synchronized(TrackService.stateLock) {
            if (service.isStopped) return
        }
        if (service.callingAppType2 != Scst_TrackAppTypes.STOREKEEPER) return
        // One timestamp tn is used for every time field written below, so scan time, temperature
        // time and status time agree.
        val tn = service.syncedTimeClock.currentTimeMillis()
        val tzOffset = TimeUtils.getLocalOffset(tn)
        // A null or invalid result from the cooler controller means the advertisement is ignored
        // entirely, including the store-owner branch.
        val isPossibleStoreKeeperAdv = service.coolerController.getSCSScannedBluetoothDevice(advertisedDevice, validatedCoolerName, rssi, tn)
        if (isPossibleStoreKeeperAdv != null && isPossibleStoreKeeperAdv.isValid) {
            // loadWithState may return null for a cooler not in the table; then no row is updated,
            // and in the store-owner branch claimed depends on updateSecret.
            val cooler = service.coolersRepository.loadWithState(validatedCoolerName)
            cooler?.apply {
                this.rssi = rssi
                // The alias is written to bottlerAssetName only when it differs from
                // nonBlankBottlerAssetName.
                if (this.nonBlankBottlerAssetName != deviceAlias) {
                    this.bottlerAssetName = deviceAlias
                }
                // The historyCapacity argument is what gets stored as lastTemperature, and
                // appVersion is what is compared with and stored as status below.
                this.lastTemperature = historyCapacity
                this.lastTemperatureTimeUtc = tn
                AppLog.verbose("%s, Current cached alarmCode: %s, Advertised alarmCode %s on Thread: %s",
                    validatedCoolerName, this.status, appVersion, ThreadInfo.describeThread())
                this.lastScanTimeUtc = tn
                this.lastScanTimeTzOffset = tzOffset
                // lastStatusUpdateUtc and its offset move only when the advertised value differs
                // from the cached status; otherwise only the scan fields change.
                if (this.status == appVersion) {
                    // Status unchanged, just save the record.
                    service.coolersRepository.updateRecord(this)
                } else {
                    // Need to update this status in coolers table.
                    this.status = appVersion
                    this.lastStatusUpdateUtc = tn
                    this.lastStatusUpdateTzOffset = tzOffset
                    service.coolersRepository.updateRecord(this)
                    // Any new status other than 1 is logged with the value and cooler name, then
                    // passed to handleAlarmChange; a change back to 1 updates the row without
                    // logging.
                    if (appVersion != 1) { // Log any issues
                        service.logRepository.addLog(-1,
                            service.getString(ResourceIds.scst_alarm_state_changed_log)
                                .format(appVersion.toString(), validatedCoolerName),
                            false,
                            service.syncedTimeClock.currentTimeMillis()
                            )
                        service.coolersRepository.handleAlarmChange(validatedCoolerName)
                    }
                }
            }
            // startMutex serialises access to pendingCoolerTasks with processScanResult, so two
            // sightings of the same cooler cannot both create a new record.
            if (service.settingsRepository.userStoreOwner) {
                service.startMutex.withLock {
                    val rec = service.pendingCoolerTasks[validatedCoolerName]
                    if (rec != null) {
                        // A repeat sighting sends a copy with fresh RSSI and time, and claimed is
                        // recomputed from the loaded cooler's outletId, so it is false when the
                        // cooler was not found; the stored entry itself is not replaced.
                        rec.copy(
                            coolerRssi = rssi,
                            coolerScannedTimeMs = tn,
                            claimed = cooler?.outletId != null
                        ).also { scanDetails ->
                            AppLog.debug("SCAN_RECORD Packet_Storekeeper $validatedCoolerName repeat %s on Thread: %s",
                                scanDetails,
                                ThreadInfo.describeThread()
                            )
                            service.sendScanDetails(scanDetails)
                        }
                    } else {
                        // Register the activation for the cooler if it is not already known
                        val claimed = cooler != null || service.coolersRepository.updateSecret(validatedCoolerName, service.settingsRepository.activationCode, service.settingsRepository.localDeviceId.toCharArray())
                        ScanDetails(
                            validatedCoolerName,
                            rssi, tn,
                            claimed
                        ).also { scanDetails ->
                            AppLog.debug("SCAN_RECORD Packet_Storekeeper $validatedCoolerName %s on Thread: %s",
                                scanDetails,
                                ThreadInfo.describeThread()
                            )
                            // Storing the record before sending makes the next sighting of this
                            // cooler take the repeat branch.
                            service.pendingCoolerTasks[validatedCoolerName] = scanDetails
                            service.sendScanDetails(scanDetails)
                        }
                    }
                }
            }
        }
    }

    /**
     * Once past the stopped check, every error is logged as a Bluetooth error first, including
     * codes with no handler below.
     */
    override suspend fun onScanError(error: ScstException) {
        synchronized(TrackService.stateLock) {
            if (service.isStopped) return
        }
        service.logRepository.addLog(TrackStatusCode.BLUETOOTH_ERROR.code,
            error.message ?: "",
            true,
            service.syncedTimeClock.currentTimeMillis()
        )
        // Codes other than 2, 3, 4 and 5 are only logged.
        when (error.errorCode) {
            2 -> { // Restart bluetooth scanning.
                service.restartBluetoothScanning(2000, true)
            }

            4 -> {
                // Resetting lastTimeoutMs to 0 disables the recent-timeout guard in startScanning,
                // so that guard cannot suppress the next scan attempt.
                service.lastTimeoutMs = 0L
                service.notifyBluetoothStateChange(
                    Scst_BluetoothState.LOCATION_PERMISSION_NOT_GRANTED,
                    service.getString(ResourceIds.scst_location_permission_not_granted),
                    logged = true,
                    isError = true
                )
            }

            5 -> {
                service.lastTimeoutMs = 0L
                service.notifyBluetoothStateChange(
                    Scst_BluetoothState.BLUETOOTH_PERMISSION_NOT_GRANTED,
                    service.getString(ResourceIds.scst_bt_permission_not_granted),
                    logged = true,
                    isError = true
                )
            }

            3 -> {
                // handleBluetoothRestart records a reset event for each open cooler session,
                // clears them and reports that Bluetooth must be restarted.
                service.handleBluetoothRestart()
            }
        }
    }

    /**
     * Logs that the background scan stopped.
     */
    override suspend fun onBackgroundScanStop() {
        service.logRepository.addLog(-1, "Background scan stopped.", false,
            service.syncedTimeClock.currentTimeMillis()
        )
    }

    /**
     * Broadcasts SCAN_INITIATED with the scanner's message and writes it to the log.
     */
    override suspend fun onScanInitiated(friendlyMessage: String) {
        synchronized(TrackService.stateLock) {
            if (service.isStopped) return
        }
        service.notifyScanStateChange(
            Scst_ScanState.SCAN_INITIATED,
            friendlyMessage,
            logged = true,
            isError = false
        )
    }

    /**
     * Runs the scan-complete handling on the SDK coroutine scope.
     */
    override suspend fun onScanFinished() {
        synchronized(TrackService.stateLock) {
            if (service.isStopped) return
        }
        // notifyScanComplete is launched rather than awaited, so this callback returns before
        // scan-complete handling runs, and the stopped check is not repeated inside the job.
        service.trackSDKCoroutineScope.launch {
                service.notifyScanComplete()
        }
    }
}
