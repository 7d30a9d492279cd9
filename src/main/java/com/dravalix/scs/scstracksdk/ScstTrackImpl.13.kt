package com.dravalix.scs.scstracksdk

import logging.AppLog
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.json.JSONArray

class ScstTrackImpl(
    private val coolerRegisterStore: CoolerRegisterStore,
    private val settingsRepository: SettingsRepository,
    private val syosRepository: SyosRepository,
    private val stateStore: StateStore,
    private val softModeLookupUseCase: SoftModeLookupUseCase,
    private val uploader: UploadScheduler,
    private val context: Context,
    private val settingsEditor: SettingsEditor,
    private val displayedSettingsProvider: DisplayedSettingsProvider,
    private val scannerRepository: ScannerRepository,
) : ScstTrackBase(), Scst_Track, CoolerHost.CoolerEventListener {
    internal interface ResultCallback {
        fun onResult(value: String)
    }

    override fun setTemperatureCalibrationOffset(
        coolerName: String,
        offset: Double,
    ): Scst_TemperatureCalibrationSetting =
        runBlocking {
            // The name is checked before any lookup. Codes: 16 for an invalid name, 19 for an
            // unknown cooler, 1 when calibration is unavailable.
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(16, context.getString(R.string.scst_invalid_cooler_name))
            }

            val coolerEntity =
                settingsRepository.findByKeyRaw(coolerName)
                    ?: throw ScstException(19, context.getString(R.string.scst_cooler_not_found))

            // Calibration is not available on non-monitor products with protocol version 64
            if (coolerEntity.productId != Scst_Product.MONITOR && coolerEntity.protocolVersion == 64) {
                throw ScstException(1, context.getString(R.string.scst_calibration_not_available))
            }

            coolerRegisterStore.updateValue(
                coolerName,
                SettingKey.CONTROL_PROBE_CALIBRATION_OFFSET.toString(),
                offset,
                uploader.timestamp(),
            )

            // The value returned is read back after the write, not echoed from the offset
            // argument.
            getTemperatureCalibrationOffset(coolerName)
        }

    override fun setTemperatureSettings(
        coolerName: String,
        productTypeId: String,
        operationalSetpoint: Double,
        operationalDifferential: Double,
    ) {
        // runBlocking blocks the calling thread until every write finishes, and any ScstException
        // thrown inside reaches the caller.
        runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(16, context.getString(R.string.scst_invalid_cooler_name))
            }
            val coolerEntity = settingsRepository.findByKeyRaw(coolerName)
            val modelEntity =
                coolerEntity?.modelId?.let {
                    when (val result = syosRepository.getCoolerByName(it)) {
                        is Result.Success -> result.value
                        is Result.Failure -> null
                    }
                }
            val modelName = modelEntity?.modelName
            val modelAncestors = modelEntity?.modelAncestors
            var finalSetpoint = 0.0
            var finalSetpointOffset = 0.0

            // On SCS rev 1 a setpoint below -10 is stored as the setpoint offset, and the setpoint
            // stays 0.0. For example, -12 gives an offset of -12 and a setpoint of 0.0, while -5
            // gives a setpoint of -5 and an offset of 0.0.
            if (coolerEntity != null &&
                coolerEntity.productId == Scst_Product.SCS &&
                coolerEntity.productRev == 1 &&
                operationalSetpoint < -10
            ) {
                finalSetpointOffset = operationalSetpoint
            } else {
                finalSetpoint = operationalSetpoint
            }

            // One timestamp is shared by every write in this call, so they all carry the same
            // time.
            val ts = uploader.timestamp()

            // If the cooler, its model name or its ancestors cannot be resolved, no register is
            // written. The reload and q below still run.
            if (coolerEntity != null && modelName != null && modelAncestors != null) {
                val settingsResult =
                    stateStore.sendCommand(
                        productId = coolerEntity.productId.value,
                        productRev = coolerEntity.productRev,
                        controllerCodeRev = coolerEntity.controllerCodeRevision,
                        modelId = modelName,
                        modelAncestors = modelAncestors,
                    )
                val settingsInfo =
                    when (settingsResult) {
                        is Result.Success -> {
                            settingsResult.value
                        }
                        is Result.Failure -> {
                            // A failed lookup is logged, not thrown. The empty map means nothing
                            // is written for any product type.
                            AppLog.error(settingsResult.throwable)
                            mapOf<String, List<SettingEntry>>()
                        }
                    }
                // Only entries listed for productTypeId are applied. An unknown type writes
                // nothing.
                settingsInfo[productTypeId]?.forEach {
                    val register = coolerRegisterStore.findRegisterNames(coolerName, it.commandName)
                    if (it.commandName == SettingKey.OPERATIONAL_SET_POINT.toString()) {
                        // Only "productTypeManual" writes the caller's values. Every other type
                        // writes the entry's commandValue as an Int.
                        if (productTypeId == "productTypeManual") {
                            coolerRegisterStore.updateValue(
                                coolerName, SettingKey.OPERATIONAL_SET_POINT.toString(),
                                finalSetpoint,
                                ts,
                            )
                        } else {
                            coolerRegisterStore.updateRegister(
                                coolerName,
                                it.commandName,
                                it.commandValue.toInt(),
                                ts,
                            )
                        }
                    } else if (it.commandName == SettingKey.OPERATIONAL_SET_POINT_W.toString()) {
                        if (productTypeId == "productTypeManual") {
                            coolerRegisterStore.updateValue(
                                coolerName, SettingKey.OPERATIONAL_SET_POINT_W.toString(),
                                finalSetpoint,
                                ts,
                            )
                        } else {
                            coolerRegisterStore.updateRegister(
                                coolerName,
                                it.commandName,
                                it.commandValue.toInt(),
                                ts,
                            )
                        }
                    } else if (it.commandName ==
                        SettingKey.OPERATIONAL_DIFFERENTIAL.toString()
                    ) {
                        if (productTypeId == "productTypeManual") {
                            coolerRegisterStore.updateValue(
                                coolerName, SettingKey.OPERATIONAL_DIFFERENTIAL.toString(),
                                operationalDifferential,
                                ts,
                            )
                        } else {
                            coolerRegisterStore.updateRegister(
                                coolerName,
                                it.commandName,
                                it.commandValue.toInt(),
                                ts,
                            )
                        }
                    } else if (it.commandName == SettingKey.SETPOINT_OFFSET.toString()) {
                        if (productTypeId == "productTypeManual") {
                            coolerRegisterStore.updateValue(
                                coolerName, SettingKey.SETPOINT_OFFSET.toString(),
                                finalSetpointOffset,
                                ts,
                            )
                        } else {
                            coolerRegisterStore.updateRegister(
                                coolerName,
                                it.commandName,
                                it.commandValue.toInt(),
                                ts,
                            )
                        }
                    } else {
                        var found = false
                        var setting = ""
                        // When the register has named values, the first JSON entry whose "value"
                        // equals commandValue supplies the stored name. With no match, no named
                        // values or no register, the plain register write is used.
                        if (register?.namedValues != null && register.namedValues.isNotEmpty()) {
                            val json = JSONArray(register.namedValues)
                            for (i in 0 until json.length()) {
                                val item = json.getJSONObject(i)
                                // Named-value entries must carry an integer "value" and a string
                                // "name". Other shapes make getInt or getString throw.
                                if (it.commandValue.toInt() == item.getInt("value")) {
                                    setting = item.getString("name")
                                    found = true
                                }
                                if (found) {
                                    break
                                }
                            }
                        }
                        if (found) {
                            coolerRegisterStore.insertNamedRegister(
                                coolerName,
                                it.commandName,
                                it.commandValue.toInt(),
                                setting,
                                false,
                                ts,
                            )
                        } else {
                            coolerRegisterStore.updateRegister(
                                coolerName,
                                it.commandName,
                                it.commandValue.toInt(),
                                ts,
                            )
                        }
                    }
                }
            }

            // Runs whether or not modelName/modelAncestors were resolved
            val updatedCooler = settingsRepository.findByKeyRaw(coolerName)
            // The cooler is passed to q as reloaded after the writes above. A cooler missing at
            // this point is skipped without error.
            if (updatedCooler != null) {
                q(updatedCooler)
            }
        }
    }
}
