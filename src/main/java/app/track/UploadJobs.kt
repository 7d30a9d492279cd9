/*
 * Runs data upload over Wi-Fi and reschedules scanning when offline. Each connectivity change from
 * createNetworkListener is stored as a network status row and then routed through cancelUploadJob,
 * which either calls runUploadJob or cancels the job held in pendingResult. runUploadJob starts a
 * lazy job only after publishing it into pendingResult with compareAndSet, so a second caller
 * cannot start its own while one is held, and scanActive stays true while the upload body runs.
 */
package app.track

import app.devicestatus.DeviceStatusEntry
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.ConnectionStateListener
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import java.time.Instant
import com.dravalix.scs.assettrackle.BuildConfig
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

internal fun TrackService.createNetworkListener() = object: ConnectionStateListener {
    override fun onStateChanged(connected: Boolean, metered: Boolean) {
        trackSDKCoroutineScope.launch {
            deviceStatusLogRepository.insertDeviceStatus(DeviceStatusEntry(
                status = "network",
                boolValue = connected,
                date = Instant.ofEpochMilli(syncedTimeClock.time)))
        }
        if (BuildConfig.BUILD_TYPE.lowercase() != "release")
            logCoolerEvent(null, "", "", SCSCoolerEventTypes.UNSPECIFIED, "NETWORK IS ON: $connected", false, syncedTimeClock.time)
        cancelUploadJob()
    }
}

// Runs the upload job while Wi-Fi is connected, otherwise cancels the pending one.
internal fun TrackService.cancelUploadJob() {
    if (trackImpl.isWifiConnected()) {
        runUploadJob()
    } else {
        pendingResult.get()?.cancel()
    }
}

internal fun TrackService.runUploadJob() {
    // Locking on the service makes the Wi-Fi and isProcessing checks and the job hand-off a single
    // step for concurrent callers.
    synchronized(this) {
        if (trackImpl.isWifiConnected() && !coolersRepository.isProcessing) {
            // Created lazily so it can be dropped without running if another upload already owns
            // pendingResult.
            val newUploadJob = trackSDKCoroutineScope.launch(start = CoroutineStart.LAZY) {
                try {
                    timber.log.Timber.Forest.d("WIFI in runUploadJob. Set uploadInProgress true On Thread: %s", ThreadInfo.describeThread())
                    scanActive = true

                    // Each stage is followed by a Wi-Fi check and a yield, so losing Wi-Fi or a
                    // cancel from cancelUploadJob stops the chain between stages and the last
                    // upload time is not written.
                    if (!trackImpl.isWifiConnected()) return@launch
                    yield() // check if the task was cancelled

                    eventsRepository.readSettings(settingsRepository)
                    if (!trackImpl.isWifiConnected()) return@launch
                    yield()

                    locationLogRepository.syncLogs(settingsRepository)
                    if (!trackImpl.isWifiConnected()) return@launch
                    yield()

                    eventsRepository.clearSettings(settingsRepository)

                    if (!trackImpl.isWifiConnected()) return@launch
                    yield()

                    eventsRepository.deleteSettings(settingsRepository)

                    if (!trackImpl.isWifiConnected()) return@launch
                    yield()  // give scheduler an opportunity to discard this task

                    // Reached only when every stage finished with Wi-Fi still connected.
                    settingsRepository.setLastDataUploadTime(syncedTimeClock.time)
                } finally {
                    scanActive = false
                    pendingResult.set(null)
                }
            }
            if (pendingResult.compareAndSet(null, newUploadJob)) {
                // compareAndSet clears the slot only if it still holds this job, so a later job
                // stored there is not wiped by this completion.
                newUploadJob.invokeOnCompletion { pendingResult.compareAndSet(newUploadJob, null) }
                newUploadJob.start()
            } else {
                // The losing job was never started, so cancelling it completes it without running
                // its body, and its finally block never clears the slot owned by the running
                // upload.
                trackSDKCoroutineScope.launch(Dispatchers.IO) {
                    newUploadJob.cancel()
                }
            }
        } else if (!trackImpl.isWifiConnected() && !coolersRepository.isProcessing) {
            timber.log.Timber.Forest.i("CALC runUploadJon. About to call calcAndNotifyNextScanTime.  Happens if no network  and nothing's processingOn Thread: %s", ThreadInfo.describeThread())
            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                scheduleNextScan(lastTimeoutMs)
            }
        }
    }
}
