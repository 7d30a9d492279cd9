/*
 * Starts a manual connection for an activated, initialised track unless a foreground scan is
 * already initiated. It clears any scan holdoff, then either launches the track service job when
 * settingsRepo is null or asks settingsRepo for a manual scan, launching a notification job first
 * when userCanSeeLog is set.
 */
package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.launch
import logging.Logger2
internal class StartManualConnectionTask(private val s: AbstractTrack) {

    /**
     * Starts a manual connection.
     * @return True if the manual connection was started, false otherwise.
     */
    suspend operator fun invoke(): Boolean {
        Logger2.info(
            "startManualConnection on Thread %s",
            ThreadInfo.instance.describeThread()
        )
        val isActivated = s.activation.isAppActivated

        // A null trackState also fails the INITIALISED check, while a background scan in
        // SCAN_INITIATED does not block a manual start.
        if (!isActivated || s.trackState?.trackState != Scst_TrackState.INITIALISED || s.latestScanState.let { it != null && !it.isBackgroundScan && it.scanState == Scst_ScanState.SCAN_INITIATED }) {
            return false
        } else {
            if (s.activation.holdoffScanUntilTime > 0) {
                // Clear any scan holdoff so the service starts now.
                s.activation.setNextScanTime(0)
                s.activation.holdoffScanUntilTime = 0
            }
            if (s.settingsRepo == null) {
                Logger2.info(
                    "startManualConnection: Binder is null.  on Thread %s",
                    ThreadInfo.instance.describeThread()
                )
                // The launched job is not awaited, so true is returned before the service start
                // finishes.
                s.scope.launch {
                    s.startTrackServiceJob()
                }
            } else {
                Logger2.info(
                    "startManualConnection: Binder is NOT null.  on Thread %s",
                    ThreadInfo.instance.describeThread()
                )
                if (s.activation.userCanSeeLog) {
                    s.scope.launch {
                        s.sendManualStartNotificationJob()
                    }
                }
                s.settingsRepo?.startManualScan(null)
            }
            return true
        }
    }

}
