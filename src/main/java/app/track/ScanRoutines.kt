/*
 * Extension functions on TrackService that drive the scan cycle: creating the Bluetooth adapter
 * and BLE scanner, starting scans with debounce rules, vetting each scan result before handing it
 * to the cooler controller, and reporting scan, Bluetooth and cooler events. A result passes
 * through processScanResult, which rejects addresses into pendingControllerIds, updates the cooler
 * row and coolerStates, decides whether a track is due and allowed, and finally calls
 * connectIfRequired. startScanning reads coolerStates and lastTimeoutMs, which scan results and
 * ScanCallbackImpl write, to suppress starts within 5000 ms. Events reach clients as Bundles sent
 * through result receivers, with entries in logRepository when requested.
 */
package app.track

import logging.AppLog
import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import androidx.core.text.isDigitsOnly
import com.dravalix.scs.scscommunicationsdk.getNameSafely
import com.dravalix.scs.scstracksdk.BleScanner
import com.dravalix.scs.scstracksdk.CoolerDataItem
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.CoolerEventEntity
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.CoolerInfo
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.ProgressEvent
import com.dravalix.scs.scstracksdk.ResourceIds
import com.dravalix.scs.scstracksdk.ScanCallback2
import com.dravalix.scs.scstracksdk.ScanDetails
import com.dravalix.scs.scstracksdk.ScstException2
import com.dravalix.scs.scstracksdk.Scst_BluetoothState
import com.dravalix.scs.scstracksdk.Scst_LocationState
import com.dravalix.scs.scstracksdk.Scst_Product
import com.dravalix.scs.scstracksdk.Scst_ScanState
import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TimeUtils
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.extractNisaId
import timber.log.Timber
import app.access.TrackTimeIsValidUseCase
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Entry point used by ScanCallbackImpl.onScanFinished, keeping handleScanComplete private to this
 * file.
 */
internal suspend fun TrackService.notifyScanComplete() {
    handleScanComplete()
}

/**
 * From Android 12 (API level S) scanning needs BLUETOOTH_SCAN; earlier versions rely on fine
 * location permission instead.
 */
internal fun TrackService.hasScanPermission() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
} else {
    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}

internal suspend fun TrackService.processScanResult(
    cSerial: String?,
    advertisedDevice: BluetoothDevice,
    rssi: Int
) {
    // Cheap settings and stopped checks run first, then the rejected-address list, name format,
    // connection filter and RSSI, and only then the cooler controller.
    if (settingsRepository.disallowBtConnections) return
    synchronized(TrackService.stateLock) {
        if (isStopped) return
    }
    val serialNumber = cSerial ?: advertisedDevice.getNameSafely(applicationContext)
    // An address already in pendingControllerIds is rejected without validating it again; the
    // invalid-device event is sent only when defaultBluetoothScanner is not active.
    if (pendingControllerIds.contains(advertisedDevice.address ?: "")) {
        // ignore BT addresses already rejected, even if they match the filter
        if (!defaultBluetoothScanner.isActive()) notifyUnauthorisedDevice(
            advertisedDevice,
            false
        )
        return
    }
    // The length check runs first so the substring calls cannot go out of range; a failing name
    // has its address added to pendingControllerIds, so later results from it stop at the earlier
    // check.
    if (serialNumber == null || serialNumber.length != 19 || !serialNumber.substring(10, 13).isDigitsOnly() || !serialNumber.substring(16, 19)
            .isDigitsOnly()
    ) {
        // Only 19-character names with digits at positions 10-12 and 16-18 are considered for connections
        pendingControllerIds.add(advertisedDevice.address ?: "")
        return
    }
    // A non-empty connectionFilter2 keeps only serials containing it, and null or empty disables
    // it; a filtered-out device is not remembered, so it is checked again if the filter changes.
    if (connectionFilter2 != null && connectionFilter2 != "" && !serialNumber.contains(connectionFilter2!!)) {
        return
    }
    // Results at -90 dBm or weaker are dropped without being remembered, so the device can pass
    // once its signal improves.
    if (rssi <= -90) {
        return
    }
    val tn = syncedTimeClock.currentTimeMillis()
    val connectableCooler = coolerController.getSCSScannedBluetoothDevice(
        advertisedDevice,
        serialNumber,
        rssi,
        tn
    )
    // A cooler the controller cannot validate is remembered as rejected, the same way as a bad
    // name.
    if (connectableCooler == null || !connectableCooler.isValid) {
        pendingControllerIds.add(advertisedDevice.address ?: "")
        if (!defaultBluetoothScanner.isActive()) notifyUnauthorisedDevice(
            advertisedDevice,
            false
        )
        return
    }

    var cooler: CoolerEntity? = null
    // Store owners load the full cooler row and have unknown coolers recorded with the controller;
    // other storekeeper users take the cached entity without requiring the latest valid copy.
    if (callingAppType2 == Scst_TrackAppTypes.STOREKEEPER) {
        if (settingsRepository.userStoreOwner) {
            cooler = coolersRepository.loadWithState(serialNumber)
            if (cooler == null) {
                coolerController.recordUnknownCooler(
                    advertisedDevice,
                    cSerial,
                    rssi,
                    tn,
                    applicationContext
                )
            }
        } else {
            cooler = coolersRepository.getCachedCoolerEntity(
                serialNumber,
                currentTimeMs = tn,
                latestValid = false
            )
        }
        if (settingsRepository.userStoreOwner) {
            // Same create-or-repeat logic on pendingCoolerTasks as onAdvertisement, under the
            // shared startMutex, so an advertisement and a scan result for the same serial cannot
            // both create a record.
            startMutex.withLock {
                val rec = pendingCoolerTasks[serialNumber]
                if (rec != null) {
                    rec.copy(
                        coolerRssi = rssi,
                        coolerScannedTimeMs = tn,
                        claimed = cooler?.outletId != null
                    ).also { scanDetails ->
                        AppLog.debug(
                            "SCAN_RECORD Packet_1 $serialNumber repeat %s on Thread: %s",
                            scanDetails, ThreadInfo.describeThread()
                        )
                        sendScanDetails(scanDetails)
                    }
                } else {
                    // Register the activation for the cooler if it is not already known
                    val claimed = cooler != null || coolersRepository.updateSecret(
                        serialNumber,
                        settingsRepository.activationCode,
                        settingsRepository.localDeviceId.toCharArray()
                    )
                    ScanDetails(serialNumber, rssi, tn, claimed).also { scanDetails ->
                        AppLog.debug(
                            "SCAN_RECORD Packet_1 $serialNumber %s on Thread: %s",
                            scanDetails, ThreadInfo.describeThread()
                        )
                        pendingCoolerTasks[serialNumber] = scanDetails
                        sendScanDetails(scanDetails)
                    }
                }
            }
        }
    } else {
        // Non-storekeeper apps: re-key cached coolers whose display name lookup is enabled
        cooler = coolersRepository.getCachedCoolerEntity(
            coolerSerialNumber = serialNumber,
            currentTimeMs = tn,
            latestValid = true,
        ) { cooler ->
            val existingCoolerName = cooler.scsCoolerName
            val nisaId = existingCoolerName.extractNisaId()
            if (callingAppType2 == Scst_TrackAppTypes.ASSET_TRACK && settingsRepository.findAssetDisplayNameEnabled(
                    nisaId
                )
            ) {
                // The re-key runs as a separate IO job, so processing continues with the cached
                // entity before insertKeyed finishes; nothing is inserted when findActiveRepo
                // returns null.
                trackSDKCoroutineScope.launch(Dispatchers.IO) {
                    settingsRepository.findActiveRepo(nisaId)?.let { alReg ->
                        coolersRepository.insertKeyed(
                            existingCoolerName,
                            alReg.activationCode,
                            alReg.localDeviceId,
                            alReg.appSigKey
                        )
                    }
                }
            }
        }
    }
    // Without a cooler row nothing is updated or connected; an unknown store-owner cooler has only
    // been recorded and reported above.
    cooler ?: return
    cooler.rssi = rssi
    cooler.lastScanTimeUtc = tn
    cooler.lastScanTimeTzOffset = TimeUtils.getLocalOffset(tn)
    coolersRepository.updateScannedCooler(cooler)
    // coolerStates maps cooler name to last scan time; startScanning takes its maximum to skip
    // starts within 5000 ms of any scan.
    coolerStates[cooler.scsCoolerName] = cooler.lastScanTimeUtc
    val nisaId = serialNumber.extractNisaId()
    // isValid says whether a track is due: MONITOR coolers after monitorTrackInterval or, for
    // storekeeper apps, when the last completion was not today and the local hour is 1 or later;
    // other products use trackInterval. E.g. with the last completion yesterday, a storekeeper
    // MONITOR cooler at 00:30 is due only if the interval has passed, and at 01:00 it is due
    // anyway.
    val isValid: Boolean = when (cooler.productId) {
        Scst_Product.MONITOR -> tn - cooler.lastCompletedTimeUtc > settingsRepository.monitorTrackInterval(nisaId) || (callingAppType2 == Scst_TrackAppTypes.STOREKEEPER && !DateUtils.isToday(
            cooler.lastCompletedTimeUtc
        ) && LocalDateTime.ofInstant(
            Instant.ofEpochMilli(tn), ZoneId.systemDefault()
        ).hour >= 1)

        else -> (tn - cooler.lastCompletedTimeUtc) > settingsRepository.trackInterval(nisaId)
    }
    // A manual scan within the last 5 * 60 * 1000 = 300000 ms, together with a due track, bypasses
    // the track-time check below.
    val ignoringRecent = tn - lastManualScanTime < 5 * 60 * 1000L && isValid

    // fallbackStartAction records which path decided trackAllowed1: "a" for the track-time check,
    // "m" for the recent manual scan.
    val trackAllowed1 = if (!ignoringRecent) {
        fallbackStartAction = "a"
        val offset = OffsetDateTime.now().offset
        val result = trackTimeIsValidUseCase.isTrackTimeValid(
            TrackTimeIsValidUseCase.Params(
                tn,
                -1L,
                -1L,
                -1L,
                offset
            )
        )
        // Any result that is not a Right, such as a Left, counts as an invalid track time.
        val valid = (result as? Either.Right<*, Boolean>)?.value ?: false
        // Tracking is allowed unless the service is enabled and the track time is not valid.
        !isServiceEnabled || valid
    } else {
        fallbackStartAction = "m"
        true
    }
    // Only when tracking is allowed, a cooler still processing with no progress for over 30000 ms
    // is set to ErrorState and skipped for this result.
    val staleProgress = trackAllowed1 && cooler.isProcessing() && tn - cooler.lastProgressTimeUtc > 30000
    if (staleProgress) {
        coolersRepository.updateWithParam(
            cooler.scsCoolerName,
            ControllerState.ErrorState)
        return
    }
    // A cooler still processing with recent progress, or any processing cooler when tracking is
    // not allowed, is left alone.
    if (cooler.isProcessing()) {
        return
    }
    // A holdoff time already passed (from 1 up to tn - 1) is cleared; 0 means no holdoff, and
    // future times are kept.
    if (settingsRepository.holdoffScanUntilTime in 1L until tn) {
        settingsRepository.holdoffScanUntilTime = 0
    }
    lastScanCompletedAt = tn
    // Connection is attempted when defaultBluetoothScanner is not active or the adapter reports
    // enabled; a null adapter counts as not enabled.
    if (!defaultBluetoothScanner.isActive() || (bluetoothAdapter?.isEnabled == true)) {
        coolerController.connectIfRequired(
            advertisedDevice,
            cSerial,
            rssi,
            isServiceEnabled,
            tn,
            lastManualScanTime,
            trackAllowed1,
            isValid,
            isScanActive,
            applicationContext
        )
    }
}

/**
 * The cast expects BLUETOOTH_SERVICE to yield a BluetoothManager; its adapter may be null on
 * hardware without Bluetooth.
 */
internal fun TrackService.initBluetoothAdapter() {
    val bluetoothManager =
        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    bluetoothAdapter = bluetoothManager.adapter
}

// Creates the BLE scanner on the main thread if it does not exist yet.
internal suspend fun TrackService.initScanner() {
    try {
        // With no adapter the block returns without building a scanner, leaving trackSession null;
        // an existing trackSession is kept, so these listeners and the callback are attached once
        // per scanner.
        withContext(Dispatchers.Main) {
            initBluetoothAdapter()
            val adapter = bluetoothAdapter ?: return@withContext
            if (trackSession == null) {
                trackSession =
                    BleScanner(
                        applicationContext,
                        adapter,
                        settingsRepository
                    ).apply {
                        addBleListeners(this@initScanner.activeCoolerListeners)
                        addResultListeners(this@initScanner.powerSaveListeners)
                        setCallback(this@initScanner.scanCallback)
                    }
            }
        }
    } catch (ex: ScstException2) {
        // ScstException2 passes through unchanged; any other exception is logged and wrapped as
        // ScstException2 with code 3 and the scanner-failed message.
        throw ex
    } catch (ex: Exception) {
        AppLog.error(ex)
        throw ScstException2(
            3,
            getString(ResourceIds.scst_bt_scanner_failed_error)
        )
    }
}

/**
 * Each call makes a new ScanCallbackImpl bound to this service.
 */
internal fun TrackService.createScanCallback(): ScanCallback2 = ScanCallbackImpl(this)

/**
 * Falls back to the no-device-name string when the name cannot be read, and formats the name into
 * the unauthorised-connection message.
 */
private suspend fun TrackService.notifyUnauthorisedDevice(
    advertisedDevice: BluetoothDevice,
    logMsg: Boolean
) {
    val coolerName = advertisedDevice.getNameSafely(applicationContext)
        ?: getString(ResourceIds.scst_no_device_name)
    notifyCoolerEvent(
        CoolerEventType.INVALID_DEVICE, coolerName,
        String.format(getString(ResourceIds.scst_unauthorised_connection), coolerName),
        logged = logMsg,
        isError = false
    )
}

/**
 * Reports a cooler event as a CoolerInfo parcel under key coolerEvent with result code 1001;
 * nothing is sent when clientResultReceiver is null.
 */
internal suspend fun TrackService.notifyCoolerEvent(
    trackStatusCode: CoolerEventType,
    coolerName: String,
    message: String,
    logged: Boolean,
    isError: Boolean
) {
    AppLog.debug(
        "notifyCoolerEvent. %s. Logged: %s On Thread: %s",
        message, logged, ThreadInfo.describeThread()
    )
    if (logged) {
        // persist the event in the log
        val logEvent = trackStatusCode.toCoolerStatusCode()
        logRepository.addLog(
            logEvent.code,
            message,
            isError,
            syncedTimeClock.currentTimeMillis()
        )
    }
    @Suppress("DEPRECATION")
    val coolerData = ArrayList<CoolerDataItem>(1).apply {
        if (trackStatusCode == CoolerEventType.GOT_BLOCK_COUNT)
            add(
                CoolerDataItem(
                    "blocks",
                    "blocks",
                    0,
                    message,
                    "blocks",
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    "",
                    mapOf()
                )
            )
    }
    val coolerInfoBundle = Bundle()
    val coolerInfo = CoolerInfo(coolerName, trackStatusCode, coolerData)
    coolerInfoBundle.putParcelable("coolerEvent", coolerInfo)
    clientResultReceiver?.send(1001, coolerInfoBundle)
}

/**
 * Sends the ScanDetails parcel under key coolerScanDetails with result code 2012 to
 * trackServiceResultReceiver.
 */
internal fun TrackService.sendScanDetails(scannedCooler: ScanDetails) {
    val resultData = Bundle()
    resultData.putParcelable(
        "coolerScanDetails",
        scannedCooler
    )
    trackServiceResultReceiver.send(2012, resultData)
}

/**
 * Log entries use the state's mapped log code; the Bundle carries the state value, message and
 * error flag with result code 2002.
 */
internal suspend fun TrackService.notifyBluetoothStateChange(
    trackStatusCode: Scst_BluetoothState,
    message: String,
    logged: Boolean,
    isError: Boolean
) {
    AppLog.debug(
        "notifyTrackBluetoothStateChange. %s. Logged: %s On Thread: %s",
        message,
        logged,
        ThreadInfo.describeThread()
    )
    if (logged) {
        // persist the event in the log
        val logEvent = trackStatusCode.toLogStatusCode()
        logRepository.addLog(
            logEvent.code,
            message,
            isError,
            syncedTimeClock.currentTimeMillis()
        )
    }
    val resultData = Bundle()
    resultData.putInt("eventTypeId", trackStatusCode.value)
    resultData.putString("description", message)
    resultData.putBoolean("isError", isError)
    trackServiceResultReceiver.send(2002, resultData)
}

/**
 * After announcing SCAN_COMPLETE, either the tracking cycle continues or the cooler controller
 * completes the scan; the early return keeps the two apart.
 */
private suspend fun TrackService.handleScanComplete() {
    notifyScanStateChange(
        Scst_ScanState.SCAN_COMPLETE,
        getString(ResourceIds.scst_scan_complete_message),
        logged = true,
        isError = false
    )

    // When tracking is allowed and the coolers repository is not open, GPS_WAITING is sent while
    // location is enabled and the last fix is younger than the validity interval times 1000 ms (an
    // interval of 60 means under 60000 ms); otherwise finishTrackingCycle runs.
    if (isTrackingAllowed && !coolersRepository.isOpen()
    ) {
        // check how old the gps location timestamp is first - if its out of date, give it some time
        if (scanSession?.isLocationEnabled() == true && syncedTimeClock.currentTimeMillis() - lastLocationTimeMs < (settingsRepository.fetchLocationValidityInterval().value as Number).toInt() * 1000) {
            notifyLocationStateChange(
                Scst_LocationState.GPS_WAITING,
                getString(ResourceIds.scst_waiting_for_gps_location),
                true,
                false
            )
        } else finishTrackingCycle()

        return
    }

    coolerController.completeScan()
}

internal suspend fun TrackService.handleBluetoothRestart() {
    // Each session's tag and address is saved as a reset-Bluetooth progress event in its own IO
    // job, so the loop does not wait for the writes before the map is cleared.
    synchronized(coolerSessions) {
        coolerSessions.forEach { (tag, address) ->
            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                saveProgressEvent(
                    CoolerEventEntity(
                        syncedTimeClock.currentTimeMillis(),
                        tag,
                        address,
                        ProgressEvent.PROGRESS_EVENT_RESET_BLUETOOTH,
                        ""
                    )
                )
            }
        }
    }
    coolerSessions.clear()
    scanRetryCount = 100
    notifyBluetoothStateChange(
        Scst_BluetoothState.BLUETOOTH_RESTART_REQUIRED,
        getString(ResourceIds.scst_bluetooth_restart_required),
        logged = true,
        isError = true
    )
}

/**
 * Returns Unit when remote pause blocks the scan, otherwise the launched Job, or the
 * error-reporting Job if launching throws.
 */
internal fun TrackService.startScanning(delayMs: Long, forceStart: Boolean): Any {
    // synchronized(this) serialises callers of startScanning and startTrackingIfNeeded on the
    // service; the launched work runs later, outside the lock.
    synchronized(this) {
        // Initialise tracking if needed.
        startTrackingIfNeeded()
        if (settingsRepository.isScanRemotePaused) {
            AppLog.warn("Scanning could not start as remote pause is true. On Thread: %s", ThreadInfo.describeThread())
            return Unit
        }
        return try {
            trackSDKCoroutineScope.launch {
                // Nothing is started unless defaultBluetoothScanner is active.
                if (defaultBluetoothScanner.isActive()) {
                    AppLog.debug(
                        "SCAN_CHECK startScanning after delay %s: ${Throwable().stackTraceToString()}  on Thread %s",
                        delayMs, ThreadInfo.describeThread()
                    )
                    // An exception from initScanner here propagates within the launched job, not
                    // to the surrounding catch, which only covers launching.
                    if (trackSession == null) initScanner()
                    // If delay needed, just do it.
                    delay(delayMs)
                    // Then check whether the service is enabled and whether a scan started recently
                    if (!isServiceEnabled) {
                        // With the service disabled, lastTimeoutMs is stamped and SCAN_INITIATED
                        // sent, and scanning still proceeds below without the debounce checks.
                        lastTimeoutMs = syncedTimeClock.currentTimeMillis()
                        notifyScanStateChange(
                            Scst_ScanState.SCAN_INITIATED,
                            getString(ResourceIds.scst_scan_initiated_message),
                            logged = true,
                            isError = false
                        )// just let the user know
                    } else {
                        // Get last scan start time.
                        val lastScanT = coolerStates.values.maxOrNull()
                        // if last scan is less than 5s ago also ignore.
                        if (!forceStart && ((lastScanT != null && syncedTimeClock.currentTimeMillis() - 5000 < lastScanT) || ((lastTimeoutMs > 0L) && (syncedTimeClock.currentTimeMillis() - 5000 < lastTimeoutMs)) || coolersRepository.activeConnectionCount() > 0)
                        ) {
                            // Without forceStart, the start is skipped if any cooler was scanned
                            // or lastTimeoutMs was stamped less than 5000 ms ago, or a connection
                            // is active; e.g. a last scan at 10000 skips a start at 14000 but not
                            // one at 15000.
                            AppLog.debug("SCAN_CHECK: ignoring scan start")
                            return@launch
                        }
                    }
                    // If trackSession is still null, nothing is started and no error is reported.
                    trackSession?.run {
                        // Listeners registered with the facade since the scanner was made get this scan.
                        addBleListeners(activeCoolerListeners)
                        addResultListeners(powerSaveListeners)
                        // The scan filter and offload settings are cast to Boolean; a false return
                        // from the scanner is reported as SCAN_ERROR.
                        if (!startScanning(
                                scanIntervalMs,
                                isServiceEnabled,
                                settingsRepository.scanFilterSetting().value as Boolean,
                                settingsRepository.offloadCheckSetting().value as Boolean
                            )
                        ) {
                            notifyScanStateChange(
                                Scst_ScanState.SCAN_ERROR,
                                getString(ResourceIds.scst_scanning_failed_to_start),
                                logged = true,
                                isError = true
                            )
                        }
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            // Only exceptions thrown while launching reach here; they are logged and reported as
            // SCAN_ERROR from a new job.
            AppLog.error(ex)
            trackSDKCoroutineScope.launch {
                notifyScanStateChange(
                    Scst_ScanState.SCAN_ERROR,
                    ex.message ?: "",
                    logged = true,
                    isError = true
                )
            }
        }
    }
}
