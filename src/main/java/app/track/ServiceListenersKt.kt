/*
 * Builds the settings-change listener for the service, routing each callback to one reaction:
 * rescheduling or restarting scans, reapplying settings to the cooler controller, rescheduling the
 * daily check-in worker, logging events or recording a visit. Restarts go through
 * restartBluetoothScanning, so its guards still decide whether scanning really starts. Remote
 * pause changes stop or resume scanning and then hand over to onRemotePauseChanged, unless
 * isRemotePauseUpdating marks the change as nested. Several callbacks are empty.
 */
package app.track

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.Scst_OperationState
import com.dravalix.scs.scstracksdk.Scst_ScanState
import com.dravalix.scs.scstracksdk.SettingsEditor
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.workers.DailyCheckInWorker
import kotlinx.coroutines.launch
import logging.Logger
/**
 * Builds the listener that reacts to changes of the stored settings.
 */
fun TrackService.createServiceListener(): SettingsEditor {
    // Every callback ignores the suffix argument and reacts only to which callback fired and, in
    // some cases, its value.
    return object : SettingsEditor {
        override fun clearFlag(sharedPrefsFileSuffix: String) {
            trackSDKCoroutineScope.launch {
                // The next scan waits for the startup timeout delay instead of restarting at once,
                // and launch returns without waiting for the scheduling to finish.
                scheduleNextScan(scanStartupTimeoutDelay)
            }
        }

        override fun clearEntry(sharedPrefsFileSuffix: String) {
        }

        override fun clearHolder(sharedPrefsFileSuffix: String) {
        }

        override fun clearItem(sharedPrefsFileSuffix: String) {
        }

        override fun clearKey(sharedPrefsFileSuffix: String) {
        }

        override fun clearName(sharedPrefsFileSuffix: String) {
        }

        override fun clearOwner(sharedPrefsFileSuffix: String) {
        }

        override fun clearRef(sharedPrefsFileSuffix: String) {
            trackSDKCoroutineScope.launch {
                // This reacts the same way as clearFlag.
                scheduleNextScan(scanStartupTimeoutDelay)
            }
        }

        override fun clearSlot(sharedPrefsFileSuffix: String) {
            Logger.instance.info("Keys updated in local storage on Thread: %s", ThreadInfo.instance.describeThread())
            /** Keys updated */
            coolerController.applyUpdatedSettings(settingsRepository.getAppSettings())

            // A null session counts as not scanning, so no restart happens before a session
            // exists; a restart here uses delay 0 and forces the scan.
            if (settingsRepository.isAppActivated() && this@createServiceListener.trackSession?.isScanning() == true) {
                restartBluetoothScanning(0, true)
            }
        }

        override fun clearTag(sharedPrefsFileSuffix: String) {
            // The restart happens only while the service is enabled, even though
            // restartBluetoothScanning applies its own checks as well.
            if (isServiceEnabled) {
                /* Schedule to start scanning immediately */
                restartBluetoothScanning(0, true)
            }
        }

        override fun clearTarget(sharedPrefsFileSuffix: String) {
        }

        override fun clearValue(sharedPrefsFileSuffix: String) {
            // Each call schedules the daily check-in worker again with the interval currently
            // stored.
            DailyCheckInWorker.schedule(this@createServiceListener, settingsRepository.getDailyJobInterval())
        }

        override fun putEnabled(sharedPrefsFileSuffix: String, checkInSuccessful: Boolean) {
            val eventType = SCSCoolerEventTypes.UNSPECIFIED
            val message = getString(if (checkInSuccessful) R.string.scst_check_in_success else R.string.scst_check_in_fail)
            // A failed check-in is flagged as an error through the negated result; the null and
            // empty identifiers mark an event that is not tied to a cooler.
            logCoolerEvent(null, "", null, eventType, message, !checkInSuccessful, syncedTimeClock.now())
        }

        override fun putExpanded(sharedPrefsFileSuffix: String, expanded: Boolean) {
            logCoolerEvent(null, "", null, SCSCoolerEventTypes.UNSPECIFIED, "Push Notification Supported: $expanded", false, syncedTimeClock.now())
        }

        override fun putFlag(sharedPrefsFileSuffix: String, flag: Boolean) {
            // A visit is recorded whatever the flag value is.
            VisitRecord.record(this@createServiceListener)
        }

        override fun putLocked(sharedPrefsFileSuffix: String, locked: Boolean) {
            // A true value means the server update succeeded. The notification is launched, so
            // applySettings on this thread may run before listeners hear of SETTINGS_UPDATED.
            if (locked) {
                Logger.instance.info("Server settings updated from server. On Thread: %s", ThreadInfo.instance.describeThread())
                trackSDKCoroutineScope.launch {
                    notifyOperationStateChange(Scst_OperationState.SETTINGS_UPDATED, "", false, false)
                }
                coolerController.applySettings(settingsRepository.getScanSettings())
            } else {
                Logger.instance.error("Server settings failed to update. On Thread: %s", ThreadInfo.instance.describeThread())
            }
        }

        override fun putRequired(sharedPrefsFileSuffix: String, required: Boolean) {
        }

        override fun putSelected(sharedPrefsFileSuffix: String, selected: Boolean) {
            // The remote pause start and stop store the setting again; that nested change is theirs.
            if (isRemotePauseUpdating) return
            Logger.instance.info("Scan Remote setting changed %s on Thread: %s", selected, ThreadInfo.instance.describeThread())
            if (selected) {
                // With no session, nothing is stopped and no paused notice is sent, but
                // onRemotePauseChanged still runs.
                trackSession?.let { session ->
                    session.launch {
                        session.stopScanning()
                        notifyScanStateChange(Scst_ScanState.SCAN_PAUSED,
                            this@createServiceListener.getString(R.string.scst_scan_remote_pause_message), true, false)
                    }
                }
            } else {
                trackSDKCoroutineScope.launch {
                    notifyScanStateChange(Scst_ScanState.SCAN_RESUMED,
                        this@createServiceListener.getString(R.string.scst_scan_resumed_message), true, false)
                }

                // restartBluetoothScanning checks the stored remote pause again, so scanning only
                // resumes once the stored setting no longer says paused.
                restartBluetoothScanning(0, true)
            }
            // A pause gets its time limit and the paused listeners hear of it (and of its end).
            onRemotePauseChanged(selected)
        }

        override fun putText(sharedPrefsFileSuffix: String, value: String) {
        }

        override fun putTime(sharedPrefsFileSuffix: String, time: Long?) {
        }

        override fun putToggle(sharedPrefsFileSuffix: String, isOn: Boolean) {
            // Scan settings are reapplied whatever the toggle value is.
            coolerController.applySettings(settingsRepository.getScanSettings())
        }

        override fun putVisible(sharedPrefsFileSuffix: String, visible: Boolean) {}

        override fun putWritable(sharedPrefsFileSuffix: String, writable: Boolean) {
        }

    }
}
