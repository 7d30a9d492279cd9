/*
 * Syncs cooler parameters into the local register store and records communication events for the
 * cooler identified by the constructor's name. handleEvent logs the exception and writes an event
 * row. sendCommand looks up the cooler id, stores each parameter as a register and may mark the
 * cooler paused. It then reloads the cooler entity and notifies the track and its callbacks. In
 * sendCommand the parameter called name shadows the constructor property, so the argument and
 * this.name are separate values used at different steps.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent

class CoolerParameterSync(
    private val track: ScstTrackImpl,
    private val entity: CoolerEntity,
    private val name: String,
    private val pause: Boolean
) : CoolerCommandHandler {

    override suspend fun handleEvent(event: SCSCoolerCommunicationEvent, exception: ScsException?) {
        AppLog.instance.logThrowable(exception)

        // Stores one event row for this cooler. The asset name falls back to the constructor name
        // when nonBlankBottlerAssetName is null, and the message is empty when no exception is
        // given.
        track.locationRepository.insertCoolerEvent(
            entity.coolerId,
            name,
            entity.nonBlankBottlerAssetName ?: name,
            event.coolerEventType.value,
            exception?.message ?: "",
            true,
            track.uploader.now()
        )
    }

    override suspend fun sendCommand(
        name: String?,
        parameters: List<CoolerDataItem>,
        size: Int
    ) {
        val coolerRepository = track.settingsRepository
        // The lookup, register writes and pause update below use the argument, or an empty string
        // when it is null; the reload and callbacks at the end use this.name.
        val name = name ?: ""
        val foundCooler = coolerRepository.findCoolerId(name)

        // When no cooler id is found, no parameter is saved, but the pause update, reload and
        // callbacks below still run.
        if (foundCooler != null) {
            for (param in parameters) {

                if (param.dataItemId == SettingKey.DISPLAY_LEDS.toString()) {

                    // The display-LED parameter goes through insertRegisterWithLimits and stores
                    // dataItemCode as both the raw and the display value, while other parameters
                    // keep their displayValue.
                    track.coolerRegisterStore.insertRegisterWithLimits(
                        coolerId = foundCooler,
                        scannerId = name,
                        dataItemId = param.dataItemId,
                        rawValue = param.dataItemCode,
                        displayValue = param.dataItemCode,
                        numericValue = param.numericValue,
                        precisionValue = param.precision,
                        scaledValue = param.scaledValue,
                        scaleFactorValue = param.scaleFactor,
                        namedValuesJson = param.toNamedValuesJson(),
                        issync = true,
                        time = track.uploader.now()
                    )

                    // Ensure correct state
                    if (entity.productId == Scst_Product.SCS) {
                        // For SCS coolers a SET_SM_STATE register follows the LED value. A code
                        // that DisplayLed reports as on writes raw 4 and display "4"; any other
                        // code writes raw 1 and display "1".
                        if (DisplayLed(param.dataItemCode).isOn) {
                            track.coolerRegisterStore.insertCoolerRegister(
                                coolerId = foundCooler,
                                scannerId = name,
                                dataItemId = SettingKey.SET_SM_STATE.toString(),
                                rawValue = 4,
                                displayValue = "4",
                                numericValue = 1.0,
                                precisionValue = 1.0,
                                scaledValue = 0.0,
                                scaleFactorValue = 0.0,
                                namedValuesJson = param.toNamedValuesJson(),
                                issync = true,
                                time = track.uploader.now()
                            )
                        } else {
                            track.coolerRegisterStore.insertCoolerRegister(
                                coolerId = foundCooler,
                                scannerId = name,
                                dataItemId = SettingKey.SET_SM_STATE.toString(),
                                rawValue = 1,
                                displayValue = "1",
                                numericValue = 1.0,
                                precisionValue = 1.0,
                                scaledValue = 0.0,
                                scaleFactorValue = 0.0,
                                namedValuesJson = param.toNamedValuesJson(),
                                issync = true,
                                time = track.uploader.now()
                            )
                        }
                    }


                } else {
                    // Save all parameters to Database
                    track.coolerRegisterStore.insertCoolerRegister(
                        coolerId = foundCooler,
                        scannerId = name,
                        dataItemId = param.dataItemId,
                        rawValue = param.dataItemCode,
                        displayValue = param.displayValue,
                        numericValue = param.numericValue,
                        precisionValue = param.precision,
                        scaledValue = param.scaledValue,
                        scaleFactorValue = param.scaleFactor,
                        namedValuesJson = param.toNamedValuesJson(),
                        issync = true,
                        time = track.uploader.now()
                    )
                }

                // Logged once per parameter, whichever branch stored it, and tagged with this.name
                // rather than the argument.
                AppLog.instance.logInfo(
                    "PARAMS Saved %s %s Raw: %s, Display: %s. NamedValues %s On Thread: %s",
                    this.name,
                    param.dataItemId,
                    param.dataItemCode,
                    param.displayValue,
                    param.toNamedValuesJson(),
                    ThreadInfo.instance.describeThread()
                )
            }
        }

        if (pause) {
            // updateWithParam is keyed by the argument name, so the pause applies to the cooler
            // the caller named, not necessarily this.name.
            coolerRepository.updateWithParam(name, ControllerState.PausedState)
        }

        AppLog.instance.logInfo("PARAMS About to call coolerUpdate. On Thread: %s", ThreadInfo.instance.describeThread())

        // Read after the pause update, so when both names match, the entity passed to
        // onOutletUpdated already carries PausedState. If nothing is stored under this.name, only
        // the callbacks run.
        val updatedCooler = coolerRepository.findByKeyRaw(this.name)

        if (updatedCooler != null) {
            track.onOutletUpdated(updatedCooler)
        }

        // Notify listeners that param sync is complete
        for (callback in track.callbacks) {
            // Every callback is told of completion, even when no cooler was found and no
            // parameters were saved.
            callback.onSyncParametersCompleted(this.name)
        }
    }
}

/** The named values of the data item, as the register store keeps them (a JSON array). */
private fun CoolerDataItem.toNamedValuesJson(): String = namedValuesJson ?: ""
