package app.track

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import com.dravalix.scs.scstracksdk.isLocationEnabled
import com.dravalix.scs.scstracksdk.ResourceIds
import com.dravalix.scs.scstracksdk.Scst_LocationServiceState
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger2
/**
 * Inform the UI and log a message indicating the state of location services
 *
 * @param state Indicates which state the record is for
 * @param description Text description of the state
 * @param logged Indicates whether the message will be logged
 * @param errorState Indicates if this is an error state (for color coding in display)
 */
private fun TrackService.notifyLocationServicesState(
    state: Scst_LocationServiceState,
    description: String,
    logged: Boolean,
    errorState: Boolean
) {
    synchronized(this) {
        Logger2.log(
            "notifyTrackLocationServicesStateChange. %s. Logged: %s  ${Throwable().stackTraceToString()}" + "On Thread: %s",
            description,
            logged, ThreadInfo.describeThread()
        )

        if (logged) {
            // Write a row to the event log
            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                logRepository.insertEvent(
                    // Translate TrackService Scst_LocationServiceState to SDK Scst_LocationServiceState
                    LocationEventTypeMapper.toSdkState(state).eventTypeId(),
                    description,
                    errorState,
                    syncedTimeClock.currentTimeMillis()
                )
            }
        }

        // Send the location services state via bundle to the service results receiver
        val bundle = Bundle()
        // The bundle carries the service's own state value, while the event log row uses the
        // mapped SDK id.
        bundle.putInt("eventTypeId", state.value)
        bundle.putString("description", description)
        bundle.putBoolean("isError", errorState)
        // Code 2003 and the keys eventTypeId, description and isError must match what the result
        // receiver reads.
        trackServiceResultReceiver.send(2003, bundle)
    }
}

/**
 * Checks whether location services are on and reports a change of state
 */
internal fun TrackService.checkLocationServicesState(): Job {
    // Holding the service lock makes the read and swap one step when several callers check at
    // once.
    synchronized(this) {
        Logger2.log("LOCATION_CHECK:  " + Throwable().stackTraceToString() + " on Thread %s", ThreadInfo.describeThread())

        val currentState = isLocationEnabled()
        // getAndSet stores the new state and returns the old one. Only an off-to-on or on-to-off
        // transition is reported, and repeated broadcasts with no change do nothing.
        val previousState = startInProgress.getAndSet(currentState)

        // Updates the notification and reports the state change
        return trackSDKCoroutineScope.launch {
            // If the location services have just come on, make it known.
            if (currentState) {
                if (!previousState) {
                    // Update the activity to which location services are on.

                    notifyLocationServicesState(
                        Scst_LocationServiceState.LOCATION_SERVICES_ENABLED,
                        getString(ResourceIds.locationServicesEnabled),
                        true,
                        false)

                    updateNotification(true, false)

                    settingsRepository.setLocationServicesOn(true)
                    // Below Android 12 (S), scanning is restarted once location comes back on. On
                    // S and above it is left as is.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        restartBluetoothScanning(50, false)
                    }
                }
            } else if (previousState) {
                // Update the activity to which location services are off.
                notifyLocationServicesState(
                    Scst_LocationServiceState.LOCATION_SERVICES_DISABLED,
                    getString( ResourceIds.locationServicesNotEnabled),
                    true,
                    true
                )
                updateNotification(false, true)
                settingsRepository.setLocationServicesOn(false)
            }
        }
    }
}

/**
 * This rechecks location on every provider change. Only real transitions are reported, because
 * checkLocationServicesState filters them.
 */
internal fun TrackService.createLocationProviderReceiver(): BroadcastReceiver {
    return object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                Logger2.log("location manager state changed. On Thread: %s", ThreadInfo.describeThread())
                checkLocationServicesState()
            }
        }
    }
}
