package app.track

import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.TrackSettings

// The tracking helpers read the SDK settings under these names.

internal fun MultiBottlerSettingsRepository.controllerIds() = activeBottlerIds()

internal fun MultiBottlerSettingsRepository.getAppSettings() = this

internal fun MultiBottlerSettingsRepository.getScanSettings(): TrackSettings = this

internal fun TrackSettings.getCallingAppVersion() = callingAppVersion

internal fun TrackSettings.getDailyJobInterval() = dailyJobInterval

internal fun TrackSettings.getHistoryDaysToRetain() = historyDaysToRetain

internal fun TrackSettings.getLocalDeviceId() = localDeviceId

internal fun TrackSettings.getPushNotificationSupported() = pushNotificationSupported

internal fun TrackSettings.isAppActivated() = isAppActivated

internal fun TrackSettings.isScanRemotePaused() = isScanRemotePaused

internal fun TrackSettings.setLocationServicesOn(on: Boolean) {
    isLocationServicesOn = on
}

/** The wakeup errors counted since the last check-in; the count starts again from 0. */
internal fun TrackSettings.takeWakeupErrorCount(): Int {
    val count = wakeupErrorCount
    wakeupErrorCount = 0
    return count
}

internal fun TrackSettings.wakeupErrorLimit() = takeWakeupErrorCount()

internal fun MultiBottlerSettingsRepository.locationTimeoutSeconds() = fetchLocationValidityInterval()

internal val MultiBottlerSettingsRepository.maxAllowableSpeed
    get() = fetchMaxAllowableSpeed()

internal fun MultiBottlerSettingsRepository.monitorTrackInterval(bottlerId: Int?) = findConsecutiveMonitorHoldoff(bottlerId)

internal fun MultiBottlerSettingsRepository.trackInterval(bottlerId: Int?) = findConsecutiveCoolerHoldoff(bottlerId)

internal fun MultiBottlerSettingsRepository.offloadCheckSetting() = fetchDisableOffloadedFilterCheck()

internal fun MultiBottlerSettingsRepository.scanFilterSetting() = fetchDisableBackgroundScanFilter()

internal fun MultiBottlerSettingsRepository.useAssetName(bottlerId: Int?) = findAssetDisplayNameEnabled(bottlerId)

internal fun MultiBottlerSettingsRepository.hasRemoteParameterUpdates(bottlerId: Int?) = findRemoteParameterUpdateEnabled(bottlerId)

/** The activation code a cooler's records are filed under. */
internal fun MultiBottlerSettingsRepository.getSettingsId(bottlerId: Int?) = findActivationCode(bottlerId)
