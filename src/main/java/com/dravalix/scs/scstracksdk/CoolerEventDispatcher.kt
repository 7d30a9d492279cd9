/*
 * Routes one cooler event to the tracker by event type. Most branches reload settings or stored
 * outlet data on the Default dispatcher, then push the result to every registered callback or to
 * the outlet-updated handler. Processing and out-of-range events refresh activation, and
 * block-count events record a count on the stored outlet. Store-hours events build an update
 * record from the tracker's store and notify callbacks directly. Unlisted types are ignored.
 */
package com.dravalix.scs.scstracksdk

import app.scs.convert.StoreHourMappers as StoreHoursMappers
import com.dravalix.scs.scstracksdk.CoolerStoreHoursData as StoreHoursUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class CoolerEventDispatcher(
    private val event: CoolerInfo,
    private val track: ScstTrackImpl,
    private val coolerName: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (event.eventType) {
            CoolerEventType.COOLER_ALARM_SETTINGS_UPDATE -> {
                val deferred = scope.async(Dispatchers.Default) {
                    track.getTemperatureAlarm(coolerName)
                }
                // The async result is awaited inside the loop, so every callback waits for the
                // same lookup; with no callbacks it is never awaited here.
                track.callbacks.forEach { it.onAlarmSettingsUpdated(deferred.await()) }
            }

            CoolerEventType.TEMPERATURE_CALIBRATION_OFFSET_UPDATED -> {
                val setting = withContext(Dispatchers.Default) {
                    track.getTemperatureCalibrationOffset(coolerName)
                }
                track.callbacks.forEach { it.onTemperatureCalibrationOffsetUpdated(setting) }
            }

            CoolerEventType.COOLER_CONNECTION_STATE_CHANGED,
            CoolerEventType.PARAMETER_UPDATED -> {
                withContext(Dispatchers.Default) {
                    track.settingsRepository.findByKeyRaw(coolerName)?.let { track.onOutletUpdated(it) }
                }
            }

            CoolerEventType.STORE_HOURS_UPDATED -> {
                // This runs in the caller's context, unlike the other branches, and looks up the
                // event's cooler name rather than the constructor's.
                val hours = track.scannerStore.requestPasswordReset(event.coolerName).storeHours
                val list = StoreHoursMappers.toStoreHoursList(hours)
                val storeHoursUpdate = StoreHoursUpdate(
                    event.coolerName,
                    list,
                    track.uploader.now(),
                    false
                )
                track.callbacks.forEach { cb ->
                    cb.onSetStoreHours(storeHoursUpdate, true)
                }
            }

            CoolerEventType.COOLER_PROCESSING_COMPLETE,
            CoolerEventType.COOLER_PROCESSING_PROGRESS,
            CoolerEventType.COOLER_OUT_OF_RANGE -> {
                withContext(Dispatchers.Default) {
                    track.activationRefresh(coolerName)
                }

            }

            CoolerEventType.GOT_BLOCK_COUNT -> {
                withContext(Dispatchers.Default) {
                    track.settingsRepository.findByKeyRaw(event.coolerName)?.let {
                        // The first data item's raw value is taken as the block count; a null
                        // list, an empty list or a null value stores 0.
                        it.blocksToDownload = event.dataItems?.firstOrNull()?.rawValue?.toInt() ?: 0
                        track.onOutletUpdated(it)
                    }

                }
            }

            else -> {}
        }


    }
}
