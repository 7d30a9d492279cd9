package app.track

import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.CoolerEventHandler
import com.dravalix.scs.scstracksdk.FeatureFlag
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackService
import android.net.ConnectivityManager
import kotlinx.coroutines.launch

// TrackService calls these helpers in the form below; each one is an existing helper of this
// package.

/** The handler the cooler engine reports queue and connection changes to. */
internal fun TrackService.createConnectionListener(): CoolerEventHandler = CoolerTrackBridge.newListener(this)

/** A cooler dropped through the don't-track list is back to waiting for its next track. */
internal suspend fun TrackService.onCoolerDisconnected(coolerName: String) =
    coolersRepository.updateWithParam(coolerName, ControllerState.ErrorState)

internal suspend fun TrackService.startTasks() = startTasks(this)

/** A quiet refresh of the notification text, without light, sound or vibration. */
internal fun TrackService.updateNotification() = updateNotification(true, false)

internal fun TrackService.useBackgroundScan(onOff: Boolean) = settingsRepository.setUseBackgroundScanIfPossible(onOff)

internal fun TrackService.sendCoolerName(coolerName: String) = CoolerTrackBridge.sendCoolerName(this, coolerName)

/** Schedules the next scan from the given time, off the caller's thread. */
internal fun TrackService.scheduleScan(timeMs: Long) {
    trackSDKCoroutineScope.launch { scheduleNextScan(timeMs) }
}

// The scanner flag the SDK was built with: whether the SDK runs its own BLE scanner.

internal fun FeatureFlag.isInternalScanner(): Boolean = enabled

internal fun FeatureFlag.isActive(): Boolean = enabled

internal fun FeatureFlag.isReady(): Boolean = enabled

/** The end of a tracking cycle: the service waits for its next wakeup. */
internal suspend fun TrackService.finishTrackingCycle() = stopUntilWakeup()

/** Scanning goes on with the scanner there is; false when there is none yet. */
internal fun TrackService.resumeTracking(): Boolean {
    if (trackSession == null) return false
    restartBluetoothScanning(0, true)
    return true
}

/** Scanning starts over with a new scanner. */
internal suspend fun TrackService.restartTracking() {
    initScanner()
    restartBluetoothScanning(0, true)
}

internal fun TrackService.startBluetoothScanning(delayMs: Long, forceStart: Boolean) = startScanning(delayMs, forceStart)

/** Either's fold with the parameter names its Kotlin callers use. */
internal inline fun <L, R, T> Either<L, R>.fold(ifLeft: (L) -> T, ifRight: (R) -> T): T =
    if (this is Either.Left) ifLeft(value) else ifRight((this as Either.Right).value)

/**
 * Whether uploads may run now: a network is up and, when uploads are kept to Wi-Fi, it is not
 * metered.
 */
internal fun ScstTrackImpl.isWifiConnected(): Boolean {
    if (!isNetworkAvailable()) return false
    if (!uploadOverWiFiOnly && !forcedUploadingOverWiFiOnly) return true
    return context.getSystemService(ConnectivityManager::class.java)?.isActiveNetworkMetered == false
}
