package app.track

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dravalix.scs.scstracksdk.ResourceIds
import com.dravalix.scs.scstracksdk.Scst_BluetoothState
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import kotlinx.coroutines.launch
import logging.Logger2
/**
 * Update the conTimeoutCount in the settings
 */
internal fun TrackService.updateConTimeoutCount(increment: Boolean): Int {
    // With increment true the stored count, read with a default of 0, goes up by one, so a stored
    // 3 becomes 4. Otherwise the count resets to 0.
    val conTimeout = if (increment) {
        val count = settingsRepository.getConTimeoutCount(0)
        count + 1
    } else {
        0
    }

    // Save the conTimeoutCount in the settings
    settingsRepository.setConTimeoutCount(conTimeout)

    // Save the conTimeoutCount in the cooler controller as well.
    coolerController.setConTimeoutCount(conTimeout)

    // This returns the value just written to both the settings and the cooler controller.
    return conTimeout
}

/**
 * Scan operation broadcast receiver for handling bluetooth state change. Called when the bluetooth manager detects a change in the
 * bluetooth adapter state. Sets the bluetooth adapter status based on the adapter's current state.
 *
 * Adapter States:
 *
 * STATE_OFF – Local Bluetooth adapter is off.
 * STATE_TURNING_ON – Local Bluetooth adapter is turning on. However local clients should wait for STATE_ON before attempting to use the adapter.
 * STATE_ON – Local Bluetooth adapter is on, and ready for use.
 * STATE_TURNING_OFF – Local Bluetooth adapter is turning off.
 *
 */
internal fun TrackService.createBluetoothStateReceiver(): BroadcastReceiver {
    return object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // ERROR is the fallback when an extra is absent. It matches no branch below, so
                // nothing changes.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                val previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR)

                Logger2.log(
                    "BT state changed from: %s to: %s.  On Thread: %s",
                    previousState,
                    state,
                    ThreadInfo.describeThread())

                when (state) {
                    // Scanning stays disabled while the adapter is changing state, until STATE_ON
                    // or STATE_OFF arrives.
                    BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_TURNING_OFF -> {
                        scanEnabled = false
                    }
                    BluetoothAdapter.STATE_ON -> {

                        scanEnabled = true

                        trackSDKCoroutineScope.launch {
                            // 101 marks a retry count set while bluetooth was off; reset it
                            if (scanRetryCount == 101) {
                                scanRetryCount = 0
                                // Passing false writes 0 rather than incrementing.
                                updateConTimeoutCount(false)
                            }

                            val state = Scst_BluetoothState.BLUETOOTH_ENABLED
                            val description = String.format("Manual %s", getString(ResourceIds.bluetoothEnabled))

                            notifyBluetoothStateChange(
                                this@createBluetoothStateReceiver,
                                state, description, true, false)
                            updateNotification(true, false)
                        }

                        coolersRepository.onBluetoothEnabled()

                        // This runs right after scanEnabled is set. The launched coroutine above
                        // is not awaited, so its notification may arrive before or after scanning
                        // starts.
                        startBluetoothScanning(5000L, true)

                    }
                    BluetoothAdapter.STATE_OFF -> {
                        // A retry count of 100 becomes 101 when the adapter goes off. The STATE_ON
                        // branch uses this mark to clear the count along with the connection
                        // timeout count.
                        if (scanRetryCount == 100) {
                            scanRetryCount = 101
                        }
                        trackSDKCoroutineScope.launch {
                            Logger2.log("BLE_NOT_ENABLED_bluetooth_broadcast_receiver")

                            val state = Scst_BluetoothState.BLUETOOTH_DISABLED
                            val description = getString(ResourceIds.bluetoothNotEnabled)

                            notifyBluetoothStateChange(
                                this@createBluetoothStateReceiver,
                                state,
                                description,
                                true,
                                true)

                            updateNotification(false, true)
                            trackSession?.onBluetoothDisabled()
                            coolerController.handleBluetoothDisabled()
                        }
                        // This is cleared synchronously, possibly before the launched coroutine
                        // reports the disabled state.
                        scanEnabled = false
                    }
                }
            }
        }
    }
}
