/*
 * Starts Bluetooth scanning only after the permission, scanner-readiness, remote-pause and adapter
 * checks all pass. It also builds a task that evicts coolers not seen within a fixed window.
 * Evicted coolers that were stopped are marked as errored, and every evicted cooler is announced
 * as out of range.
 */
package app.track

import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import kotlinx.coroutines.launch
import logging.Logger
fun TrackService.restartBluetoothScanning(delay: Int, forceScan: Boolean) {

    // Each guard returns silently, so a call made without permission, before the scanner is ready,
    // or while a remote pause is stored does nothing, and nothing here retries it.
    if(!ScanRoutines.hasScanPermission(this)) return
    if(!defaultBluetoothScanner.isReady()) return

    if(settingsRepository.isScanRemotePaused()) {
        return
    }

    // The stack trace of a new Throwable is only formatted for the log to show which caller asked
    // for the restart; nothing is thrown.
    Logger.instance.info("SCAN_CHECK restartBluetoothScanning: delay: $delay ${Throwable().stackTraceToString()} on Thread %s", ThreadInfo.instance.describeThread())

    if(bluetoothAdapter != null && bluetoothAdapter?.isEnabled == true) {
        ScanRoutines.startScanning(this, delay, forceScan)
    }
}

/**
 * Remove stale coolers from the list of known coolers
 *
 *  a stale cooler is one that we haven't seen for about 30 seconds
 */
fun TrackService.createScanRestartTask(): Runnable {
    return Runnable {

        trackSDKCoroutineScope.launch {
            val iterator = coolerStates.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()

                // An entry is stale when its last-seen time is more than 27500 before now; for
                // example, with now at 100000, a value of 72000 is below 72500 and is evicted,
                // while 73000 is kept.
                if (entry.value < syncedTimeClock.now() - (27500)) {
                    Logger.instance.info("Cooler %s previously found, now hasn't been seen for about 30 seconds. Elapsed since last seen %s", entry.key, syncedTimeClock.now() - entry.value)
                    val instanceIdentifier = entry.key
                    val oldCooler = coolersRepository.loadWithState(instanceIdentifier)

                    if (oldCooler != null) {
                        // Only a cooler stored in StoppedState moves to ErrorState; other states
                        // are left unchanged, yet the out-of-range event is still sent.
                        if (oldCooler.connectionState == ControllerState.StoppedState) {
                            coolersRepository.updateWithParam(instanceIdentifier, ControllerState.ErrorState)
                        }
                    }

                    val message = "Cooler %s not visible.".format(instanceIdentifier)
                    ScanRoutines.notifyCoolerEvent(
                        this@createScanRestartTask,
                        CoolerEventType.COOLER_OUT_OF_RANGE,
                        instanceIdentifier,
                        message, false, false
                    )

                    // Removing through the iterator drops the entry while the loop walks the same
                    // entry set.
                    iterator.remove()
                }
            }
        }
    }
}
