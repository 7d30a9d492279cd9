package app.track

import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerEventHandler
import com.dravalix.scs.scstracksdk.TrackService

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
