package com.dravalix.scs.scstracksdk

import domain.GetSoftModesForCoolerResponse
import app.access.SoftModeLookupUseCase
import host.CoolerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Implements Scst_Track on top of AbstractTrack and listens for cooler events; the constructor is
 * private, so only code inside this class can create instances.
 */
internal class ScstTrackImpl private constructor(
    session: SessionUseCase,
    uploader: UploadScheduleUseCase,
    outletService: OutletService,
    coolerHost: CoolerHost,
    dataStore: SoftModeLookupUseCase,
    sharedPreferences: PrefsPort,
    protocolSettings: ProtocolSettingsPort,
    appTypes: Scst_TrackAppTypes,
) : AbstractTrack(
    session = session,
    uploader = uploader,
    outletService = outletService,
    sharedPreferences = sharedPreferences,
    protocolSettings = protocolSettings,
    coolerHost = coolerHost,
    appTypes = appTypes
), Scst_Track, CoolerHost.CoolerEventListener {

    private val dataStore: SoftModeLookupUseCase = dataStore
    private val coolerCache: MutableMap<String, CoolerEntity?> = HashMap()
    private val togglePushListeners: MutableSet<String?> = CopyOnWriteArraySet()

    fun interface retrieveActivationCallBack {
        fun onActivation(activation: String)
    }

    /**
     * Builds a CoolerImpl snapshot from the entity's registers, its model info, the model's
     * registers, soft modes and the device serial number. It suspends for the IO lookups and the
     * soft-mode use case.
     */
    private suspend fun toCooler(coolerEntity: CoolerEntity): CoolerImpl {
        val timeInMillis = getClock().currentTimeMillis()
        // These defaults stay in place whenever a register is absent or holds a null value.
        var temperatureDifferential = 0.0
        var temperatureOffset = 0.0
        var displayChannel1 = 0
        var autoInstallType = Scst_InstallType.Undefined
        var motionSensorPort1 = 0
        var motionSensorPort2 = 0
        var doorSensorPort = 0
        var nightCurtainPort = 0
        var temperatureSetPoint = 0.0
        var lightsCurrentlyOn = false
        // Registers not yet held by the entity are loaded from the register store first
        if (coolerEntity.coolerRegisters.isEmpty()) {
            coolerEntity.updateRegisters(getRegisterStore().deleteRegister(coolerEntity.id))
        }
        val maxUserSetPoint: Double?
        val calibrationOffset: Double?
        if (!coolerEntity.coolerRegisters.isEmpty()) {
            // The set point prefers OPERATIONAL_SET_POINT and uses OPERATIONAL_SET_POINT_W only
            // when that key is absent. A present key with a null value gives 0.0 and does not fall
            // back.
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.OPERATIONAL_SET_POINT.toString())) {
                val register = coolerEntity.coolerRegisters[IotDataFrameBuilder.OPERATIONAL_SET_POINT.toString()]
                temperatureSetPoint = register?.value?.toDouble() ?: 0.0
            } else {
                temperatureSetPoint = if (IotDataFrameBuilder.OPERATIONAL_SET_POINT_W.toString() in coolerEntity.coolerRegisters) {
                    val coolerRegister = coolerEntity.coolerRegisters[IotDataFrameBuilder.OPERATIONAL_SET_POINT_W.toString()]
                    coolerRegister?.value?.toDouble() ?: 0.0
                } else {
                    0.0
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.SETPOINT_OFFSET.toString())) {
                val register2 = coolerEntity.coolerRegisters[IotDataFrameBuilder.SETPOINT_OFFSET.toString()]
                if (register2 != null) {
                    val value = register2.value
                    if (value != null) {
                        temperatureOffset = value.toDouble()
                    }
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.OPERATIONAL_DIFFERENTIAL.toString())) {
                val coolerRegister2 = coolerEntity.coolerRegisters[IotDataFrameBuilder.OPERATIONAL_DIFFERENTIAL.toString()]
                if (coolerRegister2 != null) {
                    val value3 = coolerRegister2.value
                    if (value3 != null) {
                        temperatureDifferential = value3.toDouble()
                    }
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.DISPLAY_LEDS.toString())) {
                val coolerRegister3 = coolerEntity.coolerRegisters[IotDataFrameBuilder.DISPLAY_LEDS.toString()]
                if (coolerRegister3 != null) {
                    displayChannel1 = coolerRegister3.intValue
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.LIGHTING_CHANNEL_1.toString())) {
                val coolerRegister4 = coolerEntity.coolerRegisters[IotDataFrameBuilder.LIGHTING_CHANNEL_1.toString()]
                // Lights count as on only for a positive value; a null register reads as off.
                lightsCurrentlyOn = (coolerRegister4?.intValue ?: 0) > 0
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.INSTALL_TYPE.toString())) {
                val coolerRegister5 = coolerEntity.coolerRegisters[IotDataFrameBuilder.INSTALL_TYPE.toString()]
                if (coolerRegister5 != null) {
                    // An install-type code that fromValue does not recognise becomes Undefined, so
                    // the inference below still applies.
                    autoInstallType = Scst_InstallType.fromValue(coolerRegister5.intValue) ?: Scst_InstallType.Undefined
                } else {
                    autoInstallType = Scst_InstallType.Undefined
                }
            }
            maxUserSetPoint = if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.MAX_USER_SETPOINT.toString())) {
                val register3 = coolerEntity.coolerRegisters[IotDataFrameBuilder.MAX_USER_SETPOINT.toString()]
                register3?.value?.toDouble()
            } else {
                null
            }
            calibrationOffset = if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.CONTROL_PROBE_CALIBRATION_OFFSET.toString())) {
                val coolerRegister6 = coolerEntity.coolerRegisters[IotDataFrameBuilder.CONTROL_PROBE_CALIBRATION_OFFSET.toString()]
                coolerRegister6?.value?.toDouble()
            } else {
                null
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_1.toString())) {
                val coolerRegister7 = coolerEntity.coolerRegisters[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_1.toString()]
                if (coolerRegister7 != null) {
                    motionSensorPort1 = coolerRegister7.intValue
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_2.toString())) {
                val coolerRegister8 = coolerEntity.coolerRegisters[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_2.toString()]
                if (coolerRegister8 != null) {
                    motionSensorPort2 = coolerRegister8.intValue
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.DOOR_SENSOR_PORT_CONFIGURATION.toString())) {
                val coolerRegister9 = coolerEntity.coolerRegisters[IotDataFrameBuilder.DOOR_SENSOR_PORT_CONFIGURATION.toString()]
                if (coolerRegister9 != null) {
                    doorSensorPort = coolerRegister9.intValue
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.NIGHT_CURTAIN_PORT.toString())) {
                val coolerRegister10 = coolerEntity.coolerRegisters[IotDataFrameBuilder.NIGHT_CURTAIN_PORT.toString()]
                if (coolerRegister10 != null) {
                    nightCurtainPort = coolerRegister10.intValue
                }
            }
        } else {
            // With no registers at all, both optional values are null and install-type inference
            // is skipped.
            calibrationOffset = null
            maxUserSetPoint = null
        }
        // The model lookup runs on the IO dispatcher rather than the caller's.
        val coolerModelInfo = withContext(Dispatchers.IO) {
            findCoolerModelInfo(coolerEntity)
        }
        // Unknown model info counts as having a door, so inference picks BottleCooler over
        // OpenDeck.
        val hasDoor = coolerModelInfo?.hasDoor ?: true
        val coolerModel = coolerModelInfo?.model ?: ""
        // Without a reported install type, it is inferred from the max user set point and the door
        if (autoInstallType == Scst_InstallType.Undefined && maxUserSetPoint != null) {
            autoInstallType = if (maxUserSetPoint <= 0.0) {
                Scst_InstallType.UprightFreezer
            } else if (hasDoor) {
                Scst_InstallType.BottleCooler
            } else {
                Scst_InstallType.OpenDeck
            }
        }
        val registerValues = HashMap<String, Any?>()
        // The calibration offset is kept even when the model is unknown; every other register
        // value below needs a model.
        if (calibrationOffset != null) {
            registerValues[IotDataFrameBuilder.CONTROL_PROBE_CALIBRATION_OFFSET.toString()] = calibrationOffset
        }
        if (coolerModel.isNotEmpty()) {
            val registerModel = this@ScstTrackImpl.getOutletService().register("CoolerModel", coolerModel, coolerModelInfo?.manufacturer ?: "")
            // A failed model registration leaves out the model registers instead of aborting the
            // conversion.
            val modelRegisters = when (registerModel) {
                is DataResult.Success -> registerModel.data
                is DataResult.Failure -> ArrayList()
            }
            // Model registers are written after the calibration offset, so a model register with
            // the same name replaces it.
            for (modelRegister in modelRegisters) {
                registerValues[modelRegister.name] = modelRegister.value
            }
            // These entries are written after the model registers and override any model register
            // with the same name.
            registerValues["LightsCurrentlyOn"] = lightsCurrentlyOn
            if (coolerEntity.product == Scst_Product.SCS) {
                registerValues["StandByMode"] = getStandByMode(displayChannel1).isEnabled
                registerValues[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_1.toString()] = motionSensorPort1
                registerValues[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_2.toString()] = motionSensorPort2
                registerValues[IotDataFrameBuilder.DOOR_SENSOR_PORT_CONFIGURATION.toString()] = doorSensorPort
                registerValues[IotDataFrameBuilder.NIGHT_CURTAIN_PORT.toString()] = nightCurtainPort
            }
        }
        // Soft modes are looked up only for the STOREKEEPER app type with a known model; a Left
        // result gives an empty list.
        val softModes = if (getAppType() != Scst_TrackAppTypes.STOREKEEPER || coolerModel.isEmpty()) {
            ArrayList()
        } else {
            val result = dataStore.execute(
                SoftModeLookupUseCase.Params(coolerEntity, coolerModel, coolerModelInfo?.manufacturer ?: "")
            )
            if (result.isLeft) {
                ArrayList()
            } else {
                (result as Either.Right<GetSoftModesForCoolerResponse>).value.softModes
            }
        }
        val hardwareId = coolerEntity.hardwareId
        // Without a hardware id the serial number is empty and no IO lookup runs.
        val deviceSerialNumber = if (hardwareId == null) {
            ""
        } else {
            withContext(Dispatchers.IO) {
                loadDeviceSerialNumber(hardwareId)
            }
        }
        val clock = getClock()
        val id = coolerEntity.id
        val systemSerialNumber = coolerEntity.systemSerialNumber
        // A missing location falls back to the cooler id.
        val location = coolerEntity.location ?: coolerEntity.id
        val friendlyName = coolerEntity.friendlyName ?: ""
        val moneyAuthKey = coolerEntity.moneyAuthKey
        val auditProtocol = coolerEntity.auditProtocol
        val firmwareVersion = coolerEntity.firmwareVersion
        val motor1DispensingTimeout = coolerEntity.motor1DispensingTimeout
        val motor2DispensingTimeout = coolerEntity.motor2DispensingTimeout
        val motor3DispensingTimeout = coolerEntity.motor3DispensingTimeout
        val productCode1 = coolerEntity.productCode1
        val productCode2 = coolerEntity.productCode2
        val productCode3 = coolerEntity.productCode3
        val groupName = coolerEntity.groupName
        val modelDescription = coolerModelInfo?.modelDescription ?: ""
        val product = coolerEntity.product
        val productType = coolerEntity.productType
        val eSDCheckWaitSeconds = coolerEntity.eSDCheckWaitSeconds
        val hardwareType = coolerEntity.hardwareType
        val coolerId = coolerEntity.coolerId
        val esdHaltDelayMs = coolerEntity.esdHaltDelayMs
        val motor1Status = coolerEntity.motor1Status
        val offset = temperatureOffset
        val differential = temperatureDifferential
        val connected = coolerEntity.isConnected
        // True if at least one register is modified; false when the entity holds no registers.
        val anyMatch = coolerEntity.coolerRegisters.values.any { it.isModified }
        val coolerModelVal = CoolerImpl(clock, id, systemSerialNumber, location, coolerModel, friendlyName, moneyAuthKey, auditProtocol, firmwareVersion, motor1DispensingTimeout, motor2DispensingTimeout, motor3DispensingTimeout, productCode1, productCode2, productCode3, groupName, modelDescription, product, productType, eSDCheckWaitSeconds, hardwareType, coolerId, esdHaltDelayMs, motor1Status, deviceSerialNumber, temperatureSetPoint, offset, differential, connected, softModes, registerValues, autoInstallType, anyMatch, hasDoor)
        // The elapsed time is measured from the clock reading taken at the start of the
        // conversion.
        AppLog.debug("TIME-ELAPSED: %s, state: %s %s", getClock().currentTimeMillis() - timeInMillis, coolerEntity.state, coolerModelVal.toString())
        return coolerModelVal
    }

}
