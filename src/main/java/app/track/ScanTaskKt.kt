/*
 * Builds the Runnable behind each periodic scan check. Each run launches a coroutine in the SDK
 * scope and asks the visit-completion use case whether to go on. Every Left result ends the run
 * with no further action. A Right launches a child coroutine that checks tracking time, settings
 * and scan conditions, then either starts a Bluetooth scan or schedules the next check.
 * recordVisit runs right after that launch and does not wait for the child coroutine.
 */
package app.track

import app.access.ScanEventDenied
import app.access.ScanEventSkipped
import app.access.TrackTimeIsValidUseCase
import app.access.VisitCompletionUseCase
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.ScanEvent
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import java.time.OffsetDateTime
import kotlinx.coroutines.launch
import timber.log.Timber

fun TrackService.createScanRunnable(): Runnable = object : Runnable {
    override fun run() {
        trackSDKCoroutineScope.launch {

            // This reading is taken before the visit check, and the two-hour comparisons below use
            // it rather than currentTime2.
            val currentTime = syncedTimeClock.now()
            checkForVisitCompletionUseCase
                .visitCompletion(
                    VisitCompletionUseCase.Params(
                        settingsRepository = settingsRepository,
                        nowTimestamp = currentTime,
                        useExternalBleScanner = !this@createScanRunnable.defaultBluetoothScanner.isInternalScanner()
                    )
                ).fold(
                    ifLeft = { scanEvent ->
                        when (scanEvent) {
                            is ScanEventDenied, is ScanEventSkipped, is ScanEvent.Failed, ScanEvent.Idle, ScanEvent.Paused -> {

                            }
                            // Complete is handled the same way as the other Left cases, so a Left
                            // result never starts a scan or schedules another one from this
                            // runnable.
                            ScanEvent.Complete -> {

                            }
                        }
                    },
                    ifRight = {
                        launch {
                            // Check the tracking time; if scanning may run, start it,
                            // otherwise schedule the next scan.

                            val currentTime2 = syncedTimeClock.now()
                            // The zone offset comes from the device's current default zone when
                            // this runs.
                            val isTrackTimeValidResult = trackTimeIsValidUseCase.isTrackTimeValid(
                                // Only the start time and the zone offset are given
                                TrackTimeIsValidUseCase.Params(
                                    currentTime2,
                                    -1L,
                                    -1L,
                                    -1L,
                                    OffsetDateTime.now().offset
                                )
                            )
                            // A Left from the use case counts as an invalid track time rather than
                            // an error. A Right is cast to read its Boolean.
                            val isTrackTimeValid = if (isTrackTimeValidResult.isLeft) false else (isTrackTimeValidResult as Either.Right<*, Boolean>).value
                            // With scanning disabled, nothing else is checked and only the next
                            // scan is scheduled.
                            if (isScanEnabled) {

                                // Any one of three conditions lets the run go on: a manual start,
                                // a valid track time, or the service being enabled. For example,
                                // an automatic start outside track time with the service disabled
                                // falls through to the scheduleNextScan call in the else branch.
                                if (this@createScanRunnable.startAction == "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START" || isTrackTimeValid || isServiceEnabled) {
                                    // The "m" or "a" stored here later appears in the progress
                                    // event detail strings written when a cooler download
                                    // finishes.
                                    fallbackStartAction = if ((this@createScanRunnable.startAction == "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START")) "m" else "a"

                                    // The logged interval flag is computed the same way as the
                                    // fourth scan condition below, so the log shows whether the
                                    // time test passed.
                                    Timber.Forest.i(
                                        "SCAN_CHECK lastScanTime: %d backgroundScan: %s more than interval: %s. Location permission granted: %s." +
                                            "  On Thread: %s",
                                        this@createScanRunnable.lastTimeoutMs,
                                        isServiceEnabled,
                                        (currentTime - this@createScanRunnable.lastTimeoutMs) > 7200000L,
                                        ScanRoutines.hasScanPermission(this@createScanRunnable),
                                        ThreadInfo.describeThread()
                                    )

                                    // Scanning needs permission, the internal scanner, the service
                                    // enabled, and more than 7200000 ms (two hours) since
                                    // lastTimeoutMs. If any of these fails, this run does not scan
                                    // and schedules the next scan instead.
                                    if (ScanRoutines.hasScanPermission(this@createScanRunnable) &&
                                        (defaultBluetoothScanner.isInternalScanner()) &&
                                        this@createScanRunnable.isServiceEnabled &&
                                        (currentTime - this@createScanRunnable.lastTimeoutMs) > 7200000L
                                    ) {

                                        // Scanning starts only here. Every other path through this
                                        // coroutine ends in scheduleNextScan.
                                        ScanRoutines.startScanning(
                                            this@createScanRunnable,
                                            0,
                                            false
                                        )
                                    } else {
                                        // Each scheduling call reads a fresh time rather than
                                        // reusing currentTime or currentTime2.
                                        scheduleNextScan(this@createScanRunnable, syncedTimeClock.now());
                                    }
                                }
                                else {
                                    scheduleNextScan(this@createScanRunnable, syncedTimeClock.now());
                                }
                            } else {
                                scheduleNextScan(this@createScanRunnable, syncedTimeClock.now());
                            }
                        }
                        VisitRecord.recordVisit(this@createScanRunnable)
                    }
                )
        }
    }
}
