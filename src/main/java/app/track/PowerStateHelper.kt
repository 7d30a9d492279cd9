/*
 * Reacts to system power broadcasts for the tracking service and starts a GPS search when allowed.
 * The receiver from newPowerManagerChangeReceiver writes power-save and vendor power-mode changes
 * straight into serviceRunning, and posts doze changes to handler so that handleDozeMode runs
 * there. Leaving doze logs a status row, launches requestGpsSearch and sends code 2011 through
 * trackServiceResultReceiver.
 */
package app.track

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.devicestatus.DeviceStatusEntry
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.isLocationEnabled
import com.dravalix.scs.assettrackle.BuildConfig
import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.Scst_LocationState
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/* ───────────────────────────  Power-save helpers  ─────────────────────────── */

private fun TrackService.handleDozeMode() {
    val isDozeMode = powerManager.isDeviceIdleMode
    trackSDKCoroutineScope.launch(Dispatchers.IO) {
        deviceStatusLogRepository.insertDeviceStatus(
            DeviceStatusEntry(
                status = "dozeMode",
                boolValue = isDozeMode,
                date = Instant.ofEpochMilli(syncedTimeClock.time)
            )
        )
    }
    // Non-release builds also record the doze state as an UNSPECIFIED cooler event and a Timber
    // line.
    if (BuildConfig.BUILD_TYPE.lowercase() != "release") {
        logCoolerEvent(
            null, "", "",
            SCSCoolerEventTypes.UNSPECIFIED,
            "DOZE MODE IS ON: $isDozeMode",
            false,
            syncedTimeClock.time
        )
        timber.log.Timber.Forest.d("DOZE MODE IS ON: %s. On Thread: %s", isDozeMode, ThreadInfo.describeThread())
    }
    // Only leaving doze (idle false) starts a GPS search and notifies the receiver; entering doze
    // only logs.
    if (!isDozeMode) {
        trackSDKCoroutineScope.launch {
            requestGpsSearch()
        }
        trackServiceResultReceiver.send(2011, null)
    }
}

private fun TrackService.readHuaweiPowerMode(intent: Intent) {
    // A broadcast without "state" leaves serviceRunning unchanged; a state of 1 sets it true, any
    // other value false.
    if (intent.extras?.containsKey("state") == true) {
        serviceRunning = intent.extras?.getInt("state") == 1
    }
}

private fun TrackService.handlePowerSaveMode() {
    serviceRunning = powerManager.isPowerSaveMode
}

/**
 * The interval setting is in seconds, so 60 becomes a 60000 ms window.
 */
private suspend fun TrackService.checkRecentLocation() =
    coolersRepository.hasRecentLocation(
        syncedTimeClock.time,
        settingsRepository.fetchLocationValidityInterval().value.toLong() * 1000
    )

internal fun TrackService.newPowerManagerChangeReceiver() =
    object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without an action is ignored, and unknown actions match no branch.
            when (intent.action ?: return) {

                "android.os.action.POWER_SAVE_MODE_CHANGED" -> handlePowerSaveMode()

                "android.os.action.DEVICE_IDLE_MODE_CHANGED" ->
                    handler.post { handleDozeMode() }

                "huawei.intent.action.POWER_MODE_CHANGED_ACTION" ->
                    readHuaweiPowerMode(intent)
            }
        }
    }

/* ───────────────────────────────  GPS search  ─────────────────────────────── */

internal suspend fun TrackService.requestGpsSearch(): Boolean {
    // Returns false without starting anything when hasRecentLocation reports false, when
    // scanSession is null or complete, or when location is disabled.
    if (!checkRecentLocation()) return false

    scanSession?.takeIf { !it.isComplete && isLocationEnabled() } ?: return false

    notifyLocationStateChange(
        Scst_LocationState.GPS_STARTING,
        getString(R.string.scst_starting_gps_search),
        true,
        false
    )

    // The window is one second shorter than the validity interval, so 60 s gives 60 × 1000 − 1000
    // = 59000 ms.
    scanSession?.configure(
        syncedTimeClock.time,
        settingsRepository.fetchLocationValidityInterval().value * 1000 - 1000L,
        settingsRepository.fetchLocationTerminationAccuracy().value,
        settingsRepository.fetchExpectedFineLocationCount().value,
        settingsRepository.maxAllowableSpeed.value
    )
    return true
}
