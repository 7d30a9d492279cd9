package com.dravalix.scs.scstracksdk

import connection.CoolerHost
import logging.AppLog
import app.access.SetCoolerOutletUseCase

class ScstTrackImpl(
    private val client: SetCoolerOutletUseCase,
    private val connectionManager: CoolerHost,
    private val togglePushListeners: Set<TogglePushListener>
) : AbstractTrack(), Scst_Track, CoolerHost.CoolerEventListener {

    private interface Listener {
        fun onEvent(value: String)
    }

    /**
     * Claims a cooler: looks up the outlet, registers model, serial, asset and brand as requested,
     * optionally resets statistics, applies the low-power and normal-temperature settings and
     * finally activates the device.
     */
    private suspend fun claimCooler2(request: Scst_ClaimControllerRequest): TrackResponseImpl {
        // Each failure returns its own code: 34 outlet lookup, 35 model, 36 serial, 37 asset, 38
        // brand, 39 activation, 40 statistics reset. A failed lookup stops the claim before
        // anything is registered.
        val lookupResult: Result<OutletEntity> = getAccessService().fetchCoolerByName(request.outletId)
        val lookupOutlet: OutletEntity = when (lookupResult) {
            is Result.Success -> lookupResult.value
            is Result.Failure -> return TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException2(34, "")
            )
        }

        AppLog.info("CLAIM: claimCooler: coolerName %s, localCoolerName %s, serialNumber %s, outletName, %s, coolerModel %s resetStats %s resetTNorm %s.  On Thread: %s", request.controllerId, request.localCoolerName, request.serialNumber, request.outletId, request.coolerModel, request.resetStats, request.resetTNormValue, ThreadInfo.describeThread())

        // Asset registration, and the optional statistics reset, run only when this flag is set.
        var needSync = request.coolerIdUpdated
        var scsNameToUse = request.controllerId
        var coolerNameToUse = request.controllerId
        var coolerIdToUse = request.coolerId

        // An empty cooler id falls back to the serial number, and that new id must be registered,
        // so sync is forced.
        if (request.coolerId == "")
        {
            coolerIdToUse = request.serialNumber
            needSync = true
        }

        if (request.coolerModelUpdated) {
            // Model, serial, asset and brand are all registered under the unmodified controller
            // name; the bottler-suffixed name is used only for activation.
            val regModel = registerModelAsync(coolerNameToUse, request.coolerModel, true)
            if (!regModel) {
                return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(35, "")
                )
            }
        }

        if (request.oemSerialUpdated) {
            val regSerialResult = registerSerialAsync(
                coolerNameToUse,
                request.serialNumber,
                true
            )
            if (!regSerialResult) {
                return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(36, "")
                )
            }
        }

        if (needSync) {
            if (request.resetStats) {
                // The reset runs before the asset is registered, so a rejected reset leaves the
                // asset unregistered.
                val result: Result<Boolean> = getRepository().sendCommand(request.controllerId, "resetStatisticsCommand", 5)
                val sendOk = when (result) {
                    is Result.Success -> result.value
                    is Result.Failure -> false
                }
                if (!sendOk) {
                    return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(40, ""))
                }
            }

            val regAssetResult = registerAssetAsync(
                coolerNameToUse,
                coolerIdToUse,
                true
            )
            if (!regAssetResult) {
                return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(37, "")
                )
            }
        }

        // send brand if required
        if (coolerNameToUse.startsWith("000")) {
            // The bottler id is zero-padded to at least three digits, e.g. 7 becomes "007".
            val bottlerId3 =
                String.format("%03d", getActivation().bottlerId)

            val regBrandResult = registerBrandAsync(
                coolerNameToUse,
                bottlerId3,
                true
            )
            if (!regBrandResult) {
                return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(38, "")
                )
            }

            // registration ok, rebuild scsCoolerName
            val scsNamePartA: String = coolerNameToUse.substring(0, 16)
            // The first 16 characters are kept and the padded bottler id is appended, e.g. 16
            // characters plus "007" gives a 19-character name. A name shorter than 16 characters
            // makes substring throw.
            scsNameToUse = String.format("%s%s", scsNamePartA, bottlerId3)
        }

        // post-config part
        val cooler =
            getCoolerRepository().getCachedCoolerEntity(request.controllerId, coolerIdToUse, getUploader().now(), true)

        var isSettingsSuccess = false

        if (cooler != null && request.setMonitorToLowPower) {
            val modelResult = getOutletService().register("CoolerModel", request.coolerModel, "")
            val infos: List<RelatedInfoEntity> = when (modelResult) {
                is Result.Success -> modelResult.value
                is Result.Failure -> {
                    // A failed lookup is only logged. No setting is written, and the claim goes
                    // on.
                    AppLog.error(modelResult.throwable)
                    listOf()
                }
            }

            // Any value other than "true" (ignoring case) gives false, which selects auto mode
            // (0). Only a missing item skips the setting.
            val lowFlag = infos.find { it.itemName.equals("lowPowerModeFirstClaim", ignoreCase = true) }?.itemValue?.toBoolean()
            if (lowFlag != null)
            {
                // A cooler without an id is stored under id 0.
                val coolerEntityId = cooler.coolerId ?: 0
                val modeValue = if (lowFlag) 2 else 0
                val modeLabel = if (lowFlag) "low" else "auto"
                getSettingsRepository().insertCoolerRegister(coolerEntityId, cooler.scsCoolerName,
                    SettingKey.POWER_USAGE_OVERRIDE_MODE.toString(),
                    modeValue, modeLabel, 1.0, 1.0, 0.0, 0.0, "", false,
                    getUploader().now())
                isSettingsSuccess = true
            }
        }

        if (cooler != null && request.resetTNormValue) {
            val modelResult = getOutletService().register("CoolerModel", request.coolerModel, "")
            val infos: List<RelatedInfoEntity> = when (modelResult) {
                is Result.Success -> modelResult.value
                is Result.Failure -> {
                    AppLog.error(modelResult.throwable)
                    listOf()
                }
            }

            val tNormValue = infos.find { it.itemName.equals("tNormalFirstClaim", ignoreCase = true) }?.itemValue?.toInt()
            if (tNormValue != null)
            {
                val coolerEntityId = cooler?.coolerId ?: 0
                getSettingsRepository().insertRegisterWithLimits(coolerEntityId, cooler.scsCoolerName,
                    SettingKey.COOLER_DETECTION_INIT_NORMAL_TEMP.toString(),
                    tNormValue, tNormValue, 0.1,0.1,0.0, 0.0, "", false,
                    getUploader().now())
                isSettingsSuccess = true
            }
        }

        // Parameters are synced only when at least one setting was stored.
        if (isSettingsSuccess)
        {
            syncControllerParameters(request.controllerId, true)
        }

        // Activation uses the outlet id found by the lookup, not the id given in the request.
        val theActivated = activateDevice(
            scsNameToUse,
            coolerIdToUse,
            request.localCoolerName,
            request.serialNumber,
            lookupOutlet.outletId ,
            request.coolerModel
        )
        if (!theActivated) {
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(39, ""))
        }

        return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
    }


    fun getStore(): SetCoolerOutletUseCase {
        return client
    }

    fun getClient(): CoolerHost {
        return connectionManager
    }
}
