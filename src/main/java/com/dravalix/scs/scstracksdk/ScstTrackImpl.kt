/*
 * Implements the SDK's public tracking API on top of AbstractTrack. It checks caller input, reads
 * and writes cooler entities, registers, store hours, statistics and outlets through inherited
 * stores, and returns TrackResponseImpl objects or throws exceptions with numeric codes. Most
 * queries block the caller with runBlocking and do their store work on Dispatchers.IO, while
 * notifications to the app's callbacks are launched on Dispatchers.Main. Input arrives through
 * onServiceMessage, which decodes service message codes and Bundle payloads, through the
 * SettingsEditor reacting to setting changes, and through store callbacks that rebuild Scst_Cooler
 * views with toCooler. Shared state is the availableCoolers map and two concurrent listener sets.
 */
package com.dravalix.scs.scstracksdk

import android.content.Context
import com.dravalix.scs.scstracksdk.ScstException2
import com.dravalix.scs.scstracksdk.ScstException2 as ScstTrackSDKException
import com.dravalix.scs.scstracksdk.ScstException
import com.dravalix.scs.scstracksdk.ScstException as ScsEx
import com.dravalix.scs.scstracksdk.SettingKey
import com.dravalix.scs.scstracksdk.SettingKey as BottlerParamFactory
import com.dravalix.scs.scstracksdk.SettingKey as CommandName
import com.dravalix.scs.scstracksdk.SettingKey as IotDataFrameBuilder
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.CoolerRegisterEntity as Device
import com.dravalix.scs.scstracksdk.SoftModeEntity as ProductTypeEntity
import com.dravalix.scs.scstracksdk.SoftModeEntity
import com.dravalix.scs.scstracksdk.ThreadInfo as ThreadUtils
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.access.AppAccessProvider
import app.access.LookupUseCase
import app.access.SetCoolerOutletUseCase
import app.access.SoftModeLookupUseCase
import app.access.StartServiceUseCase
import app.devicestatus.DeviceStatusLogRepository2
import app.scs.convert.StoreHourMappers
import app.track.setStoreHours
import app.scs.convert.StoreHourMappers as StoreHoursMappers
import com.dravalix.scs.scstracksdk.workers.DeleteFcmTokenWorker
import com.dravalix.scs.scstracksdk.workers.UploadFcmTokenWorker
import com.dravalix.scs.scstracksdk.domain.GetSoftModesForCoolerResponse
import host.CoolerHost
import java.io.IOException
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.AppLog
import org.json.JSONArray
import org.json.JSONException
import timber.log.Timber
import app.access.BaseUseCase
import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent

/**
 * The constructor passes nearly every dependency straight to AbstractTrack and inserts
 * FeatureFlag(true) after the foreground flag; only client and dataStore are kept as fields of
 * this class. The super call reorders some arguments, for example settingsRepository and
 * syncedTimeClock move towards the end, so the two argument lists must not be assumed to line up
 * position by position.
 */
class ScstTrackImpl(
    context: Context,
    appType: Scst_TrackAppTypes,
    activationCode: CharArray,
    mode: Int,
    statisticsToRetain: Set<Scst_CoolerStatisticTypes>,
    eventsToRetain: Set<Int>,
    debugMode: Boolean,
    foreground: BooleanResult,
    networkManager: NetworkManager,
    keyManager: CharArrayProvider,
    settingsRepository: MultiBottlerSettingsRepository,
    syncedTimeClock: ScanTimer,
    coolersRepository: ScsDao,
    logRepository: EventDao2,
    eventsRepository: CoolerTracksService,
    statisticsHistoryRepository: StatisticsStore,
    eventHistoryRepository: ScsTrackRepository,
    coolerStoreHoursRepository: TrackServerClient,
    coolerController: CoolerController,
    outletRepository: ScsTrackApi,
    outletTypeRepository: CoolerDataSource,
    coolerRegisterRepository: CoolerRegisterStore,
    coolerModelRepository: CoolerDao,
    scsCommandRepository: ScsDeviceApi,
    softModeRepository: CredentialsService,
    deviceStatusRepository: DeviceStatusLogRepository2,
    relatedInfoRepository: ServiceApi,
    getAppAccessUseCase: AppAccessProvider,
    getLookupDataUseCase: LookupUseCase,
    private val client: SetCoolerOutletUseCase,
    startServiceUseCase: StartServiceUseCase,
    private val dataStore: SoftModeLookupUseCase,
    commsSDKVersion: String,
    trackSDKCoroutineScope: CoroutineScope,
    database: EventsDB
) : AbstractTrack(
    context,
    appType,
    activationCode,
    mode,
    statisticsToRetain,
    eventsToRetain,
    debugMode,
    foreground,
    FeatureFlag(true),
    networkManager,
    keyManager,
    coolersRepository,
    logRepository,
    eventsRepository,
    statisticsHistoryRepository,
    eventHistoryRepository,
    coolerStoreHoursRepository,
    coolerController,
    outletRepository,
    outletTypeRepository,
    coolerRegisterRepository,
    coolerModelRepository,
    scsCommandRepository,
    softModeRepository,
    relatedInfoRepository,
    settingsRepository,
    deviceStatusRepository,
    syncedTimeClock,
    getAppAccessUseCase,
    getLookupDataUseCase,
    startServiceUseCase,
    commsSDKVersion,
    trackSDKCoroutineScope,
    database
), Scst_Track, CoolerHost.CoolerEventListener, CoolerEventListener, ConnectionListener {

    // Receives the value read back for a requested cooler setting.
    companion object {
        /**
         * Shared by every instance. logger and threadUtils are used only for the log line of
         * service message 2010; other code calls AppLog and ThreadUtils directly.
         */
        private val logger = AppLog
        private val threadUtils = ThreadUtils.instance
    }

    // Single-method callback carrying a string. callRequestWithCallback calls it with the cooler
    // name after the disconnect request, and resetStateListener builds the instance used there.
    fun interface StringCallback {
        fun onResult(value: String)
    }

    // Built with this instance as its event listener and a Handler on the main looper.
    // coolerHost() and getClient() both return this same object, so each ScstTrackImpl has exactly
    // one connection manager.
    private val connectionManager: CoolerHost = CoolerHost(this, Handler(Looper.getMainLooper()))
    // LiveData handed out by getAvailableCoolers. It is only written with postValue, which may be
    // called from any thread. It is reset to an empty map at construction and whenever service
    // message 2013 or 2016 arrives.
    internal val availableCoolers = MutableLiveData<Map<String, Scst_Cooler>>()
    // Plain HashMap of coolers keyed by name. isCoolerAvailable removes an entry and then posts
    // this same map object to availableCoolers, so observers receive the cache object itself
    // rather than a copy.
    private val coolerCache: MutableMap<String, Scst_Cooler> = HashMap()
    // Both listener sets are key-set views of a ConcurrentHashMap. Listeners can therefore be
    // added or removed from any thread while a forEach is running, and adding the same listener
    // twice keeps a single entry.
    private val syncFcmTokenListeners: MutableSet<Scst_OnSyncFcmTokenListener> = Collections.newSetFromMap(ConcurrentHashMap())
    private val togglePushListeners: MutableSet<Scst_OnTogglePushNotificationSupportedListener> = Collections.newSetFromMap(ConcurrentHashMap())

    // Reacts to changes of the stored settings.
    private val contextHolder: SettingsEditor = object: SettingsEditor {

        // None of these callbacks reads sharedPrefsFileSuffix; each reacts only to which method
        // was called and to its value. A text change is applied as the cooler name.
        override fun putText(sharedPrefsFileSuffix: String, value: String) {
            setCoolerName(value)
        }

        // clearSlot, clearValue, putLocked, putToggle and putSelected have empty bodies, so those
        // setting changes cause no reaction in this class.
        override fun clearSlot(sharedPrefsFileSuffix: String) {

        }

        override fun clearValue(sharedPrefsFileSuffix: String) {

        }

        // The Boolean changes map one to one onto AbstractTrack setters: putFlag sets Wi-Fi-only
        // uploads, putVisible sets Syos data collection, putRequired sets iBeacon collection and
        // putWritable sets multi-bottler mode.
        override fun putFlag(sharedPrefsFileSuffix: String, type: Boolean) {
            setForcedUploadOverWiFiOnly(type)
        }

        override fun putLocked(sharedPrefsFileSuffix: String, type: Boolean) {

        }

        override fun putVisible(sharedPrefsFileSuffix: String, type: Boolean) {
            setSyosDataCollectionEnabled(type)
        }

        override fun clearTag(sharedPrefsFileSuffix: String) {
            // Acts only when a settings repository exists and the track is fully INITIALISED;
            // otherwise the change is dropped and not replayed later. clearItem, clearRef and
            // clearFlag make the same check, but only this one also reports the scan state to the
            // app on the main thread.
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.startTrackingIfNeeded()
                trackSDKCoroutineScope.launch(Dispatchers.Main) {
                    NotifyScanStateTask(this@ScstTrackImpl)
                }
            }
        }

        override fun clearName(sharedPrefsFileSuffix: String) {
            // A change of this setting re-runs the whole initialise() sequence of AbstractTrack,
            // on whatever thread delivers the change.
            initialise()
        }

        override fun putExpanded(sharedPrefsFileSuffix: String, value: Boolean) {
            // Turning push support on enqueues only those upload and delete workers whose flags
            // ask for them, while turning it off cancels both workers unconditionally. The toggle
            // listeners hear the new value in either case, after the workers have been queued or
            // cancelled.
            if (value) {
                settingsRepository.apply {
                    if(shouldUploadFcmToken) {
                        UploadFcmTokenWorker.enqueue(context)
                    }
                    if(shouldDeleteFcmToken) {
                        DeleteFcmTokenWorker.enqueue(context)
                    }
                }
            } else {
                UploadFcmTokenWorker.cancel(context)
                DeleteFcmTokenWorker.cancel(context)
            }
            togglePushListeners.forEach { it.onToggle(value)  }
        }

        override fun clearKey(sharedPrefsFileSuffix: String) {
            // Reported as a non-error SETTINGS_UPDATED operation state. The state object is built
            // on the calling thread and handed to NotifyOperationStateTask inside a main-thread
            // coroutine.
            OperationStateExtensionImpl(Scst_OperationState.SETTINGS_UPDATED, "Log view permission updated", false)
                    .also { trackSDKCoroutineScope.launch(Dispatchers.Main) { NotifyOperationStateTask(this@ScstTrackImpl, it) } }
        }

        override fun putToggle(sharedPrefsFileSuffix: String, type: Boolean) {

        }

        override fun clearOwner(sharedPrefsFileSuffix: String) {
            // Follows the same pattern as clearKey, but with its own message text and
            // NotifyOperationStateTask2 as the delivery task.
            OperationStateExtensionImpl(Scst_OperationState.SETTINGS_UPDATED, "User role updated", false)
                    .also { trackSDKCoroutineScope.launch(Dispatchers.Main) { NotifyOperationStateTask2(this@ScstTrackImpl, it) } }
        }

        override fun clearTarget(sharedPrefsFileSuffix: String) {
            // Only tells the app that some setting changed; no state is read or stored here.
            trackSDKCoroutineScope.launch(Dispatchers.Main) {
                NotifySettingChangeTask(this@ScstTrackImpl)
            }
        }

        override fun clearItem(sharedPrefsFileSuffix: String) {
            // clearItem, clearRef and clearFlag share this body. With a settings repository
            // present and the track INITIALISED, tracking is restarted if needed; before
            // initialisation the change has no effect.
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.startTrackingIfNeeded()
            }
        }

        override fun putEnabled(sharedPrefsFileSuffix: String, type: Boolean) {
            // The error flag is the inverse of the value. putEnabled(suffix, true) reports a
            // successful CHECKIN_COMPLETED, while putEnabled(suffix, false) reports the same state
            // as an error.
            TrackServiceStateExtensionImpl(Scst_TrackServiceState.CHECKIN_COMPLETED, "Check in completed", !type)
                    .also { trackSDKCoroutineScope.launch(Dispatchers.Main) { NotifyTrackServiceStateTask(this@ScstTrackImpl, it) } }
        }

        override fun putRequired(sharedPrefsFileSuffix: String, type: Boolean) {
            setIBeaconDataCollectionEnabled(type)
        }

        override fun putTime(sharedPrefsFileSuffix: String, type: Long?) {
            // A null timestamp is ignored. A non-null one is passed unchanged to every registered
            // sync listener, on the calling thread.
            type?.let { input -> syncFcmTokenListeners.forEach { it.onSync(input) } }
        }

        override fun clearHolder(sharedPrefsFileSuffix: String) {
            // clearHolder and clearEntry both only rebuild the connection filters.
            updateConnectionFilters()
        }

        override fun clearRef(sharedPrefsFileSuffix: String) {
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.startTrackingIfNeeded()
            }
        }

        override fun clearFlag(sharedPrefsFileSuffix: String) {
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.startTrackingIfNeeded()
            }
        }

        override fun putWritable(sharedPrefsFileSuffix: String, type: Boolean) {
            setMultiBottlerEnabled(type)
        }

        override fun putSelected(sharedPrefsFileSuffix: String, type: Boolean) {

        }

        override fun clearEntry(sharedPrefsFileSuffix: String) {
            updateConnectionFilters()
        }
    }

    init {
        // Posting an empty map first means observers of getAvailableCoolers start from an empty
        // map rather than from no value.
        availableCoolers.postValue(HashMap())
        // The stores tell this class of changed coolers (CoolerEventListener) and refreshed
        // reference data (ConnectionListener).
        settingsRepository.registerCallback(this)
        // Both callbacks are registered before initialiseSdk runs, so store notifications raised
        // during initialisation already reach this instance.
        accessService.registerCallback(this)
        initialiseSdk()
    }

    // Returns the same CoolerHost instance as getClient().
    override fun coolerHost(): CoolerHost = connectionManager

    /** Disconnects the cooler and then tells the listener, with the cooler's name. */
    private fun callRequestWithCallback(coolerName: String, listener: StringCallback) {
        // The disconnect is requested first and the listener runs afterwards on the same thread.
        // With resetStateListener, this order means IdleState is written only after the repository
        // has been asked to disconnect.
        repository.disconnectCooler(coolerName, true)
        listener.onResult(coolerName)
    }

    /** Gives the cooler its local name, in the cloud and in the local store. */
    private fun renameCooler(coolerName: String, localName: String) {
        // Runs fire-and-forget on IO, so setLocalCoolerName returns before either call. The cloud
        // update comes first, with the activation code and the device id as a char array; linkKey
        // then stores the local name under the cooler name.
        scope.launch(Dispatchers.IO) {
            settingsRepository.updateSecretOrKey(coolerName, localName, activation.activationCode, activation.localDeviceId.toCharArray())
            settingsRepository.linkKey(coolerName, localName)
        }
    }

    // If the lookup fails or finds no object id, the string given by the app is stored as is. For
    // example, an unknown "ModelX" is written to modelId as "ModelX".
    private suspend fun registerModelAsync(coolerName: String, model: String, claiming: Boolean): Boolean {
        // The cooler holds its model's object id (as tracking stores it); the app names the model.
        val modelId = (syosRepository.getCoolerId(model) as? Result.Success)?.value?.modelObjectId ?: model
        return registerCoolerInfo(coolerName, claiming) { it.modelId = modelId }
    }

    private suspend fun registerSerialAsync(coolerName: String, serial: String, claiming: Boolean): Boolean =
        registerCoolerInfo(coolerName, claiming) { it.oemSerialNumber = serial }

    private suspend fun registerAssetAsync(coolerName: String, assetNumber: String, claiming: Boolean): Boolean =
        registerCoolerInfo(coolerName, claiming) { it.setBottlerAssetName(assetNumber) }

    // brand.toInt() throws NumberFormatException for non-numeric text. claimCooler2 passes a
    // zero-padded string such as "042", which is stored as 42.
    private suspend fun registerBrandAsync(coolerName: String, brand: String, claiming: Boolean): Boolean =
        registerCoolerInfo(coolerName, claiming) { it.brandId = brand.toInt() }

    /**
     * Stores a changed detail of the cooler (its asset name, OEM serial, model or brand) with its
     * other details; the cooler's listeners hear of the change.
     */
    private suspend fun registerCoolerInfo(coolerName: String, claiming: Boolean, change: (CoolerEntity) -> Unit): Boolean {
        // Returns false only when no entity is stored under the name. Otherwise the given lambda
        // changes the loaded entity in place, and the whole entity is written back with
        // insertRecord, so every other stored field keeps its value.
        val cooler = settingsRepository.findByKeyRaw(coolerName) ?: return false
        change(cooler)
        settingsRepository.insertRecord(cooler)
        return true
    }

    /** Reads the stored store hours of the named cooler again and hands them to the app. */
    internal suspend fun callProcessString(coolerName: String) = fetchStoreHours(coolerName)

    // Reads the stored store-hours snapshot through scannerStore, maps its day records with
    // StoreHourMappers and adds the last sync time and expiry flag. GetStoreHoursTask then
    // delivers the result on the main thread. getStoreHours takes this path whenever it does not
    // read the hours from the cooler itself.
    private suspend fun fetchStoreHours(coolerName: String) {
        val r: CoolerHoursSnapshot = scannerStore.requestPasswordReset(coolerName)
        val data = CoolerStoreHoursData(
            coolerName,
            StoreHourMappers.toStoreHoursList(r.storeHours),
            r.lastSyncTime,
            r.isExpired
        )
        scope.launch(Dispatchers.Main) {
            GetStoreHoursTask(this@ScstTrackImpl, data)
        }
    }

    // Blocks the calling thread. The status is SUCCESS whatever updateSecret returns; its value
    // travels as the response's result, and isCoolerAvailable reads that value as a Boolean.
    private fun fetchCoolerStatus(coolerName: String) : Scst_TrackResponse<*> = runBlocking {
        TrackResponseImpl(Scst_ResponseStatus.SUCCESS, settingsRepository.updateSecret(coolerName, activation.activationCode, activation.localDeviceId.toCharArray()))
    }

    private suspend fun requestCoolerSettings(coolerName: String, callback: StringCallback) {
        // An invalid name throws code 16. A cooler that is not stored or not connected ends the
        // call silently. For a connected cooler the read starts on IO, so the callback fires after
        // this method has returned.
        if (!isCoolerNameValid(coolerName)) {
            val string = context.getString(R.string.scst_invalid_cooler_name)
            throw ScstException(16, string)
        }
        val s = settingsRepository.findByKeyRaw(coolerName)
        s?.let { connectedCooler ->
            if(connectedCooler.isConnected) {
                // The setting to read depends on the cooler's product
                val key = when(connectedCooler.productId) {
                    // A MONITOR reads PRODUCT_OOR_ALARM_ACTIVE_DELAY and a CLICK reads
                    // TEMPERATURE_DISPLAY_UNITS. Every other product, SCS included, reads
                    // LOGGING_INTERVAL.
                    Scst_Product.MONITOR -> SettingKey.PRODUCT_OOR_ALARM_ACTIVE_DELAY.toString()
                    Scst_Product.CLICK -> SettingKey.TEMPERATURE_DISPLAY_UNITS.toString()
                    else -> SettingKey.LOGGING_INTERVAL.toString()
                }
                scope.launch(Dispatchers.IO) {
                    sessionRefresh(connectedCooler, key, coolerName, callback)
                }
            }
        }
    }

    internal suspend fun mapToCoolers(coolerEntities: MutableList<CoolerEntity>) : List<Scst_Cooler> {

        // Keeps list order and converts one entity at a time. Each toCooler call suspends on
        // several IO lookups, so the time taken grows with the number of coolers.
        return coolerEntities.map {
            coolerEntity -> toCooler(coolerEntity)
        }
    }


    // Builds the app-facing CoolerImpl from one entity. Register values give set point, offset,
    // differential, lights, install type and port settings; the model record gives the door flag
    // and model name; related info adds model items; soft modes and the device serial come from
    // further stores. Any absent register leaves its default of 0, 0.0, false or Undefined.
    internal suspend fun toCooler(coolerEntity: CoolerEntity): CoolerImpl {
        val timeInMillis = uploader.currentTimeMillis()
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
            // The loaded map is assigned to the entity itself, so the caller's CoolerEntity
            // changes. Later reads of coolerRegisters, such as the pending-sync check further
            // down, see these registers.
            coolerEntity.coolerRegisters = coolerRegisterStore.deleteRegister(coolerEntity.scsCoolerName)
        }
        val maxUserSetPoint: Double?
        val calibrationOffset: Double?
        if (!coolerEntity.coolerRegisters.isEmpty()) {
            // The set point comes from OPERATIONAL_SET_POINT when that key exists, otherwise from
            // OPERATIONAL_SET_POINT_W, otherwise 0.0. If the first key exists but its register or
            // value is null, the result is 0.0 and the second key is not tried.
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.OPERATIONAL_SET_POINT.toString())) {
                val register = coolerEntity.coolerRegisters[IotDataFrameBuilder.OPERATIONAL_SET_POINT.toString()]
                temperatureSetPoint = register?.registerValue?.toDouble() ?: 0.0
            } else {
                temperatureSetPoint = if (IotDataFrameBuilder.OPERATIONAL_SET_POINT_W.toString() in coolerEntity.coolerRegisters) {
                    val coolerRegister = coolerEntity.coolerRegisters[IotDataFrameBuilder.OPERATIONAL_SET_POINT_W.toString()]
                    coolerRegister?.registerValue?.toDouble() ?: 0.0
                } else {
                    0.0
                }
            }
            // Offset and differential keep 0.0 unless their register exists with a non-null value.
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.SETPOINT_OFFSET.toString())) {
                val register2 = coolerEntity.coolerRegisters[IotDataFrameBuilder.SETPOINT_OFFSET.toString()]
                if (register2 != null) {
                    val value = register2.registerValue
                    if (value != null) {
                        temperatureOffset = value.toDouble()
                    }
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.OPERATIONAL_DIFFERENTIAL.toString())) {
                val coolerRegister2 = coolerEntity.coolerRegisters[IotDataFrameBuilder.OPERATIONAL_DIFFERENTIAL.toString()]
                if (coolerRegister2 != null) {
                    val value3 = coolerRegister2.registerValue
                    if (value3 != null) {
                        temperatureDifferential = value3.toDouble()
                    }
                }
            }
            // The raw, unscaled value is kept; further down it is used only to decide StandByMode
            // through DisplayLed.
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.DISPLAY_LEDS.toString())) {
                val coolerRegister3 = coolerEntity.coolerRegisters[IotDataFrameBuilder.DISPLAY_LEDS.toString()]
                if (coolerRegister3 != null) {
                    displayChannel1 = coolerRegister3.rawRegisterValue
                }
            }
            // Lights count as on for any raw value above zero; a missing register counts as off.
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.LIGHTING_CHANNEL_1.toString())) {
                val coolerRegister4 = coolerEntity.coolerRegisters[IotDataFrameBuilder.LIGHTING_CHANNEL_1.toString()]
                lightsCurrentlyOn = (coolerRegister4?.rawRegisterValue ?: 0) > 0
            }
            // The raw value is matched against each Scst_InstallType's value. A value that matches
            // none of them leaves Undefined, which lets the inference further down pick a type.
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.INSTALL_TYPE.toString())) {
                val coolerRegister5 = coolerEntity.coolerRegisters[IotDataFrameBuilder.INSTALL_TYPE.toString()]
                if (coolerRegister5 != null) {
                    autoInstallType = Scst_InstallType.values().firstOrNull { it.value == coolerRegister5.rawRegisterValue } ?: Scst_InstallType.Undefined
                } else {
                    autoInstallType = Scst_InstallType.Undefined
                }
            }
            // These two stay null rather than 0.0 when absent. A null maxUserSetPoint turns off
            // install-type inference, and a null calibrationOffset keeps that key out of
            // registerValues.
            maxUserSetPoint = if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.MAX_USER_SETPOINT.toString())) {
                val register3 = coolerEntity.coolerRegisters[IotDataFrameBuilder.MAX_USER_SETPOINT.toString()]
                register3?.registerValue?.toDouble()
            } else {
                null
            }
            calibrationOffset = if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.CONTROL_PROBE_CALIBRATION_OFFSET.toString())) {
                val coolerRegister6 = coolerEntity.coolerRegisters[IotDataFrameBuilder.CONTROL_PROBE_CALIBRATION_OFFSET.toString()]
                coolerRegister6?.registerValue?.toDouble()
            } else {
                null
            }
            // The four port settings keep 0 when their register is missing, and they are passed on
            // only for SCS products.
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_1.toString())) {
                val coolerRegister7 = coolerEntity.coolerRegisters[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_1.toString()]
                if (coolerRegister7 != null) {
                    motionSensorPort1 = coolerRegister7.rawRegisterValue
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_2.toString())) {
                val coolerRegister8 = coolerEntity.coolerRegisters[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_2.toString()]
                if (coolerRegister8 != null) {
                    motionSensorPort2 = coolerRegister8.rawRegisterValue
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.DOOR_SENSOR_PORT_CONFIGURATION.toString())) {
                val coolerRegister9 = coolerEntity.coolerRegisters[IotDataFrameBuilder.DOOR_SENSOR_PORT_CONFIGURATION.toString()]
                if (coolerRegister9 != null) {
                    doorSensorPort = coolerRegister9.rawRegisterValue
                }
            }
            if (coolerEntity.coolerRegisters.containsKey(IotDataFrameBuilder.NIGHT_CURTAIN_PORT.toString())) {
                val coolerRegister10 = coolerEntity.coolerRegisters[IotDataFrameBuilder.NIGHT_CURTAIN_PORT.toString()]
                if (coolerRegister10 != null) {
                    nightCurtainPort = coolerRegister10.rawRegisterValue
                }
            }
        } else {
            calibrationOffset = null
            maxUserSetPoint = null
        }
        // activationLoad runs on IO. Without model info the cooler is treated as having doors and
        // an empty model name, which also skips related info, the SCS extras and soft modes below.
        val coolerModelInfo = withContext(Dispatchers.IO) {
            activationLoad(coolerEntity)
        }
        val hasDoor = coolerModelInfo?.isHasDoors ?: true
        val coolerModel = coolerModelInfo?.modelName ?: ""
        // Without a reported install type, it is inferred from the max user set point and the door
        if (autoInstallType == Scst_InstallType.Undefined && maxUserSetPoint != null) {
            // A max user set point of -18.0 or 0.0 gives UprightFreezer. A value of 8.0 gives
            // BottleCooler with doors and OpenDeck without.
            autoInstallType = if (maxUserSetPoint <= 0.0) {
                Scst_InstallType.UprightFreezer
            } else if (hasDoor) {
                Scst_InstallType.BottleCooler
            } else {
                Scst_InstallType.OpenDeck
            }
        }
        // Extra values keyed by register name or by fixed labels. Only the calibration offset is
        // added without a model name; every other entry needs a non-empty model name.
        val registerValues = HashMap<String, Any?>()
        if (calibrationOffset != null) {
            registerValues[IotDataFrameBuilder.CONTROL_PROBE_CALIBRATION_OFFSET.toString()] = calibrationOffset
        }
        if (coolerModel.isNotEmpty()) {
            // Related-info items for the model are copied in list order, so a repeated item name
            // overwrites the earlier entry, and a failed lookup adds nothing. LightsCurrentlyOn is
            // written after these items and so wins over an item of the same name.
            val registerModel = this@ScstTrackImpl.outletService.register("CoolerModel", coolerModel, coolerModelInfo?.modelAncestors ?: "")
            val modelRegisters = when (registerModel) {
                is Result.Success -> registerModel.value
                is Result.Failure -> ArrayList()
            }
            for (modelRegister in modelRegisters) {
                registerValues[modelRegister.itemName] = modelRegister.itemValue
            }
            registerValues["LightsCurrentlyOn"] = lightsCurrentlyOn
            // Only SCS coolers get StandByMode and the four port settings.
            if (coolerEntity.productId == Scst_Product.SCS) {
                registerValues["StandByMode"] = DisplayLed(displayChannel1).isOn
                registerValues[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_1.toString()] = motionSensorPort1
                registerValues[IotDataFrameBuilder.MOTION_SENSOR_PORT_CONFIGURATION_2.toString()] = motionSensorPort2
                registerValues[IotDataFrameBuilder.DOOR_SENSOR_PORT_CONFIGURATION.toString()] = doorSensorPort
                registerValues[IotDataFrameBuilder.NIGHT_CURTAIN_PORT.toString()] = nightCurtainPort
            }
        }
        // Soft modes are looked up only for the STOREKEEPER app type with a known model name.
        // Every other case, and a Left result from the use case, gives an empty list.
        val softModes = if (appType != Scst_TrackAppTypes.STOREKEEPER || coolerModel.isEmpty()) {
            ArrayList()
        } else {
            val result = dataStore.getSoftModesForCooler(
                SoftModeLookupUseCase.Params(coolerEntity, coolerModel, coolerModelInfo?.modelAncestors ?: "")
            )
            if (result.isLeft) {
                ArrayList()
            } else {
                (result as Either.Right<*, GetSoftModesForCoolerResponse>).value.softModes
            }
        }
        // When the outlet id is present, it is resolved on IO with accountQuery and used as the
        // device serial number. A null id gives an empty serial.
        val hardwareId = coolerEntity.outletId
        val deviceSerialNumber = if (hardwareId == null) {
            ""
        } else {
            withContext(Dispatchers.IO) {
                accountQuery(hardwareId)
            }
        }
        // The locals below only name positions in the CoolerImpl constructor, and each holds
        // whatever entity field it reads. The constructor call takes them positionally, so
        // reordering either side changes which field lands where.
        val clock = uploader
        val id = coolerEntity.scsCoolerName
        val systemSerialNumber = coolerEntity.displayName
        // Falls back to the SCS cooler name when there is no non-blank bottler asset name.
        val location = coolerEntity.nonBlankBottlerAssetName ?: coolerEntity.scsCoolerName
        val friendlyName = coolerEntity.oemSerialNumber ?: ""
        val moneyAuthKey = coolerEntity.statusValue
        val auditProtocol = coolerEntity.lastTemperature
        val firmwareVersion = coolerEntity.lastTemperatureTimeUtc
        val motor1DispensingTimeout = coolerEntity.temperatureUnitSymbol
        val motor2DispensingTimeout = coolerEntity.unreadNotificationsCount
        val motor3DispensingTimeout = coolerEntity.isProcessing
        val productCode1 = coolerEntity.lastStoreHoursSyncUtc
        val productCode2 = coolerEntity.lastScanTimeUtc
        val productCode3 = coolerEntity.lastStatusUpdateUtc
        val groupName = coolerEntity.lastCompletedTimeUtc
        val modelDescription = coolerModelInfo?.imageName ?: ""
        val product = coolerEntity.productId
        val productType = coolerEntity.productRev
        val eSDCheckWaitSeconds = coolerEntity.protocolVersion
        val hardwareType = coolerEntity.controllerCodeRevision
        val coolerId = coolerEntity.blocksToDownload
        val esdHaltDelayMs = coolerEntity.isConnected
        val motor1Status = coolerEntity.rssi
        val offset = temperatureOffset
        val differential = temperatureDifferential
        val connected = coolerEntity.coolerHasBeenTracked
        // True as soon as any loaded register is still marked as sync pending.
        val anyMatch = coolerEntity.coolerRegisters.values.any { it.isSyncPending }
        val coolerModelVal = CoolerImpl(clock, id, systemSerialNumber, location, coolerModel, friendlyName, moneyAuthKey, auditProtocol, firmwareVersion, motor1DispensingTimeout, motor2DispensingTimeout, motor3DispensingTimeout, productCode1, productCode2, productCode3, groupName, modelDescription, product, productType, eSDCheckWaitSeconds, hardwareType, coolerId, esdHaltDelayMs, motor1Status, deviceSerialNumber, temperatureSetPoint, offset, differential, connected, softModes, registerValues, autoInstallType, anyMatch, hasDoor)
        // Logs the milliseconds spent building this cooler, measured with the same clock as at the
        // start of the method.
        AppLog.debug("TIME-ELAPSED: %s, state: %s %s", uploader.currentTimeMillis() - timeInMillis, coolerEntity.connectionState, coolerModelVal.toString())

        return coolerModelVal
    }




    /**
     * 引き渡されたデータを元にオブジェクトを生成してドメイン固有の知識を含むデータ表現に変換する。
     * @param cooler クーラ情報
     * @param appId アプリID
     * @param mobileId モバイルID
     * @param softModes ソフトモード一覧
     * @return 生成済みのProductTypeインタフェース型リスト
     * */
    private suspend fun buildCoolerSettings(
        cooler: CoolerEntity,
        appId: String,
        mobileId: String,
        softModes: List<SoftModeEntity>
    ): List<ProductTypeImpl> {
        // Produces one ProductTypeImpl for each soft mode that has a settings group.
        // getProductTypes passes the model name and model ancestors as the second and third
        // arguments, and these reach the settings and related-info lookups unchanged.
        val productList: MutableList<ProductTypeImpl> = mutableListOf()

        // 設定値の取得と関連情報の取得を並列で開始する
        val deferredSettings = scope.async(Dispatchers.IO) {
            val res = stateStore.sendCommand(cooler.productId.value, cooler.productRev, cooler.controllerCodeRevision, appId, mobileId)
            val original = when (res) {
                is Result.Success -> res.value
                is Result.Failure -> {
                    Timber.Forest.w(res.throwable)
                    mapOf()
                }
            }
            // Keeps only groups whose key starts with "productType", ignoring case:
            // "productTypeManual" stays, and a key without that prefix is dropped. A failed lookup
            // is logged and gives an empty map, so no product types result.
            val filtered = original.filter {
                it.key.startsWith("productType", ignoreCase = true)
            }
            filtered
        }

        // クーラモデルの関連情報を取得
        val deferredRelatedInfoList = scope.async(Dispatchers.IO) {
            // Looks up related info for "CoolerModel" under the two strings passed in. It is
            // awaited first because its toggle temperature and offset apply to every product type.
            outletService.register("CoolerModel", appId, mobileId)
        }

        // 関連情報からトグル温度とオフセットを取得
        var toggleTemp = 0.0
        var offset = 0.0

        val deferredRelatedInfoListResult = deferredRelatedInfoList.await()
        val infoListAll = when (deferredRelatedInfoListResult) {
            is Result.Success -> deferredRelatedInfoListResult.value
            is Result.Failure -> {
                Timber.Forest.w(deferredRelatedInfoListResult.throwable)
                emptyList()
            }
        }

        infoListAll.forEach { res ->
            when {
                res.itemName == "differentialToggleTemperature" -> toggleTemp = res.itemValue.toDouble()
                res.itemName == "differentialOffset" -> offset = res.itemValue.toDouble()
            }
        }

        // 並列処理結果を待機
        val splitMap = deferredSettings.await()
        // A soft mode whose id has no settings group is skipped, so the result can be shorter than
        // softModes; the order of softModes is kept.
        softModes.forEach { softModeTable ->
            if (!splitMap.containsKey(softModeTable.softModeId2)) return@forEach

            var setpoint = 0.0
            var differential = 0.0
            var minUserSetPoint = 0.0
            var maxUserSetPoint = 0.0

            val settingList = splitMap[softModeTable.softModeId2]
            settingList?.forEach { entry ->
                var value = entry.commandValue.toDouble()

                val reg = coolerRegisterStore.findRegisterNames(
                    coolerId = cooler.scsCoolerName,
                    registerName = entry.commandName.lowercase()
                )
                // Each value is multiplied by the register's scale, or by 0.01 when the cooler has
                // no such register. A commandValue of "450" gives 4.5 without a register and 45.0
                // with a register scale of 0.1.
                value *= reg?.scale ?: 0.01

                // The set point is the sum of the OPERATIONAL_SET_POINT, OPERATIONAL_SET_POINT_W
                // and SETPOINT_OFFSET entries, so 4.0 and -1.0 give 3.0. Differential, minimum and
                // maximum each take the last matching entry. Names are compared after lowercasing
                // the command name.
                when {
                    entry.commandName.lowercase() == BottlerParamFactory.OPERATIONAL_SET_POINT.toString() ||
                    entry.commandName.lowercase() == BottlerParamFactory.OPERATIONAL_SET_POINT_W.toString() ||
                    entry.commandName.lowercase() == BottlerParamFactory.SETPOINT_OFFSET.toString() ->  setpoint += value
                    entry.commandName.lowercase() == BottlerParamFactory.OPERATIONAL_DIFFERENTIAL.toString() -> differential = value
                    entry.commandName.lowercase() == BottlerParamFactory.MIN_USER_SETPOINT.toString() -> minUserSetPoint = value
                    entry.commandName.lowercase() == BottlerParamFactory.MAX_USER_SETPOINT.toString() -> maxUserSetPoint = value
                }
            }

            // softModeFetch runs once per soft mode on IO, one soft mode after another rather than
            // in parallel.
            val deferredRelatedInfoListBySoftMode = withContext(Dispatchers.IO) {
                softModeFetch(softModeTable, appId, mobileId)
            }

            val infoList = deferredRelatedInfoListBySoftMode
            // The upper limit is the maxValue of the cooler's HIGH_TEMPERATURE_ALARM_SET_POINT
            // register, or 20.0 when that register is unknown.
            val max = coolerRegisterStore.findRegisterNames(
                coolerId = cooler.scsCoolerName,
                registerName = BottlerParamFactory.HIGH_TEMPERATURE_ALARM_SET_POINT.toString()
            )?.maxValue ?: 20.0
            // The range bounds come from the soft mode's related info when the values parse.
            // Otherwise the minimum is the set point, and the maximum is set point plus
            // differential, capped at the alarm limit and passed to roundToMultiple with step 0.5.
            // With set point 3.0, differential 2.3 and limit 20.0, the capped value is 5.3.
            val productType = ProductTypeImpl(
                /* productTypeId */ softModeTable.softModeId2,
                /* productTypeName */ softModeTable.displayName,
                /* productTypeDescription */ softModeTable.description,
                /* productTypeImageName */ softModeTable.imageName,
                /* setpoint */ setpoint,
                /* differential */ differential,
                /* minUserSetPoint */ minUserSetPoint,
                /* maxUserSetPoint */ maxUserSetPoint,
                /* differentialToggleTemperature */ toggleTemp,
                /* differentialOffset */ offset,
                /* temperatureRangeMinimum */ infoList.firstOrNull { it.itemName == "temperatureRangeMinimum" }?.itemValue?.toDoubleOrNull() ?: setpoint,
                /* temperatureRangeMaximum */ infoList.firstOrNull { it.itemName == "temperatureRangeMaximum" }?.itemValue?.toDoubleOrNull() ?: roundToMultiple(min(setpoint + differential, max.toDouble()), 0.5)
            )
            productList.add(productType)
        }

        return productList
    }



    //------------------------------------------------------------------------------------------------------
    // Internal Helper Methods
    //------------------------------------------------------------------------------------------------------

    internal fun onCoolerEvent(event: CoolerInfo) {
        // Dispatch the cooler event on the main thread

        val coolerName = event.coolerName

        // The event is logged on the delivering thread. CoolerEventDispatcher is then created and
        // invoked with the coroutine's scope inside a main-thread coroutine, so its work starts on
        // the main thread.
        AppLog.log("onCoolerEvent : %s - eventType: %s.  On Thread: %s", coolerName, event.eventType ,ThreadUtils.describeThread())

        scope.launch(Dispatchers.Main) {
            CoolerEventDispatcher(event, this@ScstTrackImpl, coolerName)(this)
        }
    }

    private fun notifyBluetoothStateChanged(state: Scst_BluetoothState, statusString: String, isError: Boolean) {
        // Only act when the status text differs from the current track status
        if (latestTrackStatus.trackStatusState != statusString) {
            // Only the text is compared, so a new state carrying the same text as the current
            // track status is neither stored nor reported.
            val bluetoothStateExtension = BluetoothStateExtensionImpl(state, statusString, isError)
            updateBluetoothState(bluetoothStateExtension)
            // notify all listeners
            for (listener in callbacks) {
                listener.onBluetoothStateChange(bluetoothStateExtension)
            }
        }
    }

    private fun notifyLocationServicesStateChanged(state: Scst_LocationServiceState, statusString: String, isError: Boolean) {
        // Outside activation the change is discarded: no state is stored, no listener is told, and
        // nothing keeps it for later.
        val locationServiceStateExtension = LocationServiceStateExtensionImpl(state, statusString, isError)
        if (activation.isAppActivated) {
            // ===== ONLY WHILE THE APP IS ACTIVATED ARE EVENTS RELAYED TO LISTENERS =====
            setLocationServiceState(locationServiceStateExtension)
            updateLocationServicesStatus(locationServiceStateExtension)
            // notify all listeners
            for (listener in callbacks) {

                listener.onLocationServicesStateChange(locationServiceStateExtension)
            }
        }
    }

    private fun notifyTrackServiceStateChanged(state: Scst_TrackServiceState, statusString: String, isError: Boolean) {
        val trackServiceStateExtension = TrackServiceStateExtensionImpl(state, statusString, isError)

        updateTrackServiceStatus(trackServiceStateExtension)

        // ===== ALWAYS NOTIFY LISTENERS OF TRACKSERVICE STATUS =====
        // Listeners are told about every state change, regardless of activation status
        for (listener in callbacks) {
            listener.onScsTrackServiceStateChanged(trackServiceStateExtension)
        }
    }

    private fun initialiseSdk() {
        // The retention setting is copied and INITIALISING is reported before the package lookup,
        // and initialise() runs only after the calling app's name, version and type are set. A
        // NameNotFoundException reports INITIALISATION_FAILED with the invalid-package text and
        // returns, so initialise() is never reached.
        activation.historyDaysToRetain = historyDaysToRetain
        updateTrackState(Scst_TrackState.INITIALISING, true, "ScsTrack initialising", false)

        try {
            // Init from the package
            val packageManager: PackageManager? = context.packageManager
            val callingAppPackageName = context.packageName
            val applicationInfo: ApplicationInfo? = packageManager?.getApplicationInfoCompat(callingAppPackageName)

            val callingAppName : String = applicationInfo?.let { packageManager?.getApplicationLabel(it) } as String
            setCallingAppName(callingAppName)

            // versionName goes to setCallingAppVersion, while versionCode is passed to
            // setScanCount.
            setCallingAppVersion(context.getPackageInfoCompat().versionName)
            activation.setCallingAppType(appType.toString())
            setScanCount(context.getPackageInfoCompat().versionCode)

        } catch (exc: PackageManager.NameNotFoundException){
            updateTrackState(Scst_TrackState.INITIALISATION_FAILED, false, context.getString(R.string.scst_invalid_package), true)
            return
        }

        initialise()
    }

    // Copies the incoming details field by field into CoolerScanDetailsImpl and calls the
    // listeners on the current thread rather than posting to the main thread.
    internal fun notifyCoolerScanned(coolerScanDetails: ScanDetails) {
        // Transform CoolerScanDetails to CoolerScanDetailsImpl and notify callbacks
        val scanDetailsImpl = CoolerScanDetailsImpl(
            coolerScanDetails.coolerName,
            coolerScanDetails.coolerRssi,
            coolerScanDetails.coolerScannedTimeMs,
            coolerScanDetails.claimed
        )
        for (listener in callbacks) {
            listener.onCoolerScanned(scanDetailsImpl)
        }
    }

    // Looks up the model from the identifiers' model value and collects that model's related info.
    // It takes the "serialNumberRegex" item (matched ignoring case, last one wins) and parses it
    // as a JSON array whose elements become the strings passed to UnclaimedCoolerNotifier on the
    // main thread. A missing model, failed lookup, missing item or malformed JSON each leave the
    // list empty, but the notifier still runs.
    internal suspend fun updateUnclaimedCoolerIdentifiers(coolerIdentifiers: CoolerIdentifiers) {

        /// look up the serial number patterns of the cooler's model
        /// then pass them to the listeners
        val unclaimedCoolerNameAndSerialNumbers = mutableListOf<String>()

        withContext(Dispatchers.IO) {
            var modelRegex: String = ""

            AppLog.log("CLAIM: updateUnclaimedCoolerIdentifiers.  On Thread: %s", ThreadUtils.describeThread())

            val modelResult = syosRepository.getCoolerByAddress(coolerIdentifiers.getModel())
            val cooler = if (modelResult is Result.Success) modelResult.value else null

           val relatedInfoRecordsForModel : List<RelatedInfoEntity> = if (cooler != null) {
                when (val resultData = outletService.register("CoolerModel", cooler.modelName, cooler.modelAncestors )) {
                is Result.Success -> { resultData.value
                }
                is Result.Failure -> {
                    AppLog.error(resultData.throwable)
                    emptyList() }
        }} else emptyList()

            relatedInfoRecordsForModel.forEach { relatedInfoModelEntity ->
                if (relatedInfoModelEntity.itemName.equals("serialNumberRegex", ignoreCase = true) )  {
                    modelRegex = relatedInfoModelEntity.itemValue
                }
            }

            try {
                if (modelRegex.isNotEmpty()) {
                    // An itemValue of ["A.*","B.*"] yields the two entries "A.*" and "B.*". Each
                    // element is turned into a string with toString, so a non-string element is
                    // passed on as its JSON text.
                    val regexArray = JSONArray(modelRegex)
                    (0..<regexArray.length()).forEach { i ->
                        val regex = regexArray[i].toString()

                        unclaimedCoolerNameAndSerialNumbers.add(regex)
                    }
                }
            } catch (e: JSONException) {
                AppLog.error(e)
            }

        }

        withContext(Dispatchers.Main) {
            UnclaimedCoolerNotifier(coolerIdentifiers, unclaimedCoolerNameAndSerialNumbers, this@ScstTrackImpl).notifyCallbacks()
        }
    }


    private fun notifyUnclaimedCoolerIdentifiersFailed(errorMessage: String) {
        // Listeners are called on the calling thread. getUnclaimedCoolerDetails switches to Main
        // before calling this, while service message 2016 calls it on the thread that delivered
        // the message.
        AppLog.log("CLAIM: updateUnclaimedCoolerIdentifiersFailed.  On Thread: %s",  ThreadUtils.describeThread())

        for (listener in this.callbacks) {
            listener.onGetUnclaimedCoolerIdentifiersFailed(errorMessage)
        }
    }

    private suspend fun queryDeviceCount(): Boolean {
        // The result only says whether the lookup data came back as Right. refreshServerData
        // starts this on IO and does not read the returned value.
        val result = getLookupDataUseCase.getLookupData(BaseUseCase.NoParams())

        return result.isRight
    }

    private suspend fun activateDevice(
        firstLine: String, secondLine: String, postCode: String, city: String, country: String, spokenLanguage: String
    ): Boolean {
        // claimCooler2 fills the six string parameters positionally with the SCS name, cooler id,
        // local name, serial number, outlet id and model. Only when insertFullRecord returns true
        // are the assigned coolers refreshed and ClearCacheCoroutine run on the main thread; false
        // is passed straight back.
        val activationCode = activation.activationCode
        val deviceName = activation.localDeviceId.toCharArray()

        val id = settingsRepository.insertFullRecord(firstLine, secondLine, postCode, city, country, spokenLanguage, activationCode, deviceName)
        if (id) {
            // if the record was stored, refresh the assigned coolers and continue on the main thread
            refreshAssignedCoolers()
            withContext(Dispatchers.Main) {ClearCacheCoroutine(this@ScstTrackImpl)()}
        }
        return id
    }



    /**
     * Claims a cooler: looks up the outlet, registers model, serial, asset and brand as requested,
     * optionally resets statistics, applies the low-power and normal-temperature settings and
     * finally activates the device.
     */
    private suspend fun claimCooler2(request: Scst_ClaimControllerRequest): TrackResponseImpl {
        // Claiming stops at the first failing step and returns that step's code: outlet lookup 34,
        // model 35, serial 36, statistics reset 40, asset id 37, brand 38 and activation 39. Steps
        // that already succeeded are not undone.
        val lookupResult = accessService.fetchCoolerByName(request.outletId) as Result<OutletEntity>
        val lookupOutlet: OutletEntity = when (lookupResult) {
            is Result.Success -> lookupResult.value
            is Result.Failure -> return TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException2(34, "")
            )
        }

        AppLog.info("CLAIM: claimCooler: coolerName %s, localCoolerName %s, serialNumber %s, outletName, %s, coolerModel %s resetStats %s resetTNorm %s.  On Thread: %s", request.controllerId, request.localCoolerName, request.serialNumber, request.outletId, request.coolerModel, request.resetStats, request.resetTNormValue, ThreadInfo.describeThread())

        // needSync starts from the request's coolerIdUpdated flag. An empty cooler id is replaced
        // by the serial number and forces a sync, so a request with coolerId "" and serial "S123"
        // registers "S123" as the asset.
        var needSync = request.coolerIdUpdated
        var scsNameToUse = request.controllerId
        var coolerNameToUse = request.controllerId
        var coolerIdToUse = request.coolerId

        if (request.coolerId == "")
        {
            coolerIdToUse = request.serialNumber
            needSync = true
        }

        if (request.coolerModelUpdated) {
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
                // The reset is sent only when a sync is needed, and the literal 5 is passed to
                // executeCommand unchanged.
                val sendOk = repository.executeCommand(request.controllerId, "resetStatisticsCommand", 5)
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
            // Names starting with "000" get the bottler id as brand, zero-padded to three digits.
            // The SCS name is rebuilt from the name's first 16 characters followed by those
            // digits, so bottler 42 appends "042". substring(0, 16) throws for names shorter than
            // 16 characters.
            val bottlerId3 =
                String.format("%03d", activation.bottlerId)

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
            scsNameToUse = String.format("%s%s", scsNamePartA, bottlerId3)
        }

        // post-config part
        val cooler =
            settingsRepository.getCachedCoolerEntity(request.controllerId, coolerIdToUse, uploader.now(), true)

        // getCachedCoolerEntity is called with the controller id, the chosen cooler id and the
        // current time. A null result skips both register steps below but not activation.
        var isSettingsSuccess = false

        if (cooler != null && request.setMonitorToLowPower) {
            val modelResult = outletService.register("CoolerModel", request.coolerModel, "")
            val infos: List<RelatedInfoEntity> = when (modelResult) {
                is Result.Success -> modelResult.value
                is Result.Failure -> {
                    AppLog.error(modelResult.throwable)
                    listOf()
                }
            }

            // The item value is parsed with toBoolean, so only "true" in any letter case means low
            // power. True writes value 2 labelled "low", any other present value writes 0 labelled
            // "auto", and a missing item writes nothing. A null coolerId is stored as 0.
            val lowFlag = infos.find { it.itemName.equals("lowPowerModeFirstClaim", ignoreCase = true) }?.itemValue?.toBoolean()
            if (lowFlag != null)
            {
                val coolerEntityId = cooler.coolerId ?: 0
                val modeValue = if (lowFlag) 2 else 0
                val modeLabel = if (lowFlag) "low" else "auto"
                coolerRegisterStore.insertCoolerRegister(coolerEntityId, cooler.scsCoolerName,
                    SettingKey.POWER_USAGE_OVERRIDE_MODE.toString(),
                    modeValue, modeLabel, 1.0, 1.0, 0.0, 0.0, "", false,
                    uploader.now())
                isSettingsSuccess = true
            }
        }

        if (cooler != null && request.resetTNormValue) {
            val modelResult = outletService.register("CoolerModel", request.coolerModel, "")
            val infos: List<RelatedInfoEntity> = when (modelResult) {
                is Result.Success -> modelResult.value
                is Result.Failure -> {
                    AppLog.error(modelResult.throwable)
                    listOf()
                }
            }

            // toInt throws NumberFormatException for a value such as "4.5", and a missing item
            // writes nothing. The same value is passed twice to insertRegisterWithLimits.
            val tNormValue = infos.find { it.itemName.equals("tNormalFirstClaim", ignoreCase = true) }?.itemValue?.toInt()
            if (tNormValue != null)
            {
                val coolerEntityId = cooler?.coolerId ?: 0
                coolerRegisterStore.insertRegisterWithLimits(coolerEntityId, cooler.scsCoolerName,
                    SettingKey.COOLER_DETECTION_INIT_NORMAL_TEMP.toString(),
                    tNormValue, tNormValue, 0.1,0.1,0.0, 0.0, "", false,
                    uploader.now())
                isSettingsSuccess = true
            }
        }

        // The parameter read starts only when at least one register was written.
        // syncControllerParameters launches its own coroutine, so claiming moves on to activation
        // without waiting for the read.
        if (isSettingsSuccess)
        {
            syncControllerParameters(request.controllerId, true)
        }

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


    // Returns the outlet use case that setCoolerOutlet calls.
    fun getStore(): SetCoolerOutletUseCase {
        return client
    }

    fun getClient(): CoolerHost {
        return connectionManager
    }



    override fun addOnSyncFcmTokenListener(listener: Scst_OnSyncFcmTokenListener) {
        syncFcmTokenListeners.add(listener)
    }

    override fun addOnTogglePushNotificationSupportedListener(
        listener: Scst_OnTogglePushNotificationSupportedListener
    ) {
        togglePushListeners.add(listener)
    }

    override fun onRefresh() {
        // Each callback hears that reference data changed, on the main thread.
        scope.launch(Dispatchers.Main) { callbacks.forEach { it.onReferenceDataUpdated() } }
    }

    override fun getAvailableCoolers(): LiveData<Map<String, Scst_Cooler>> {
        // Asking for the LiveData also asks settingsRepo to start tracking if needed. With no
        // settings repository, only the LiveData is returned.
        settingsRepo?.startTrackingIfNeeded()

        return availableCoolers
    }

    /**
     * Claims a chiller/freezer.
     *
     * @throws [ScstException] if the chiller/freezer fails to be claimed.
     */
    @Throws(ScstException::class)
    override suspend fun claimCooler(request: Scst_ClaimControllerRequest): Scst_TrackResponse<*> {
        // Without network the request fails with code 6 before any store is touched; otherwise
        // claimCooler2's response is returned unchanged.
        return if (!isNetworkAvailable()) {
            TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(6, context.getString(R.string.scst_no_network_connection))
            )

        } else {
            claimCooler2(request)
        }
    }

    @Throws(IOException::class)
    override fun createAccount(
            initialisationCode: String, userName: String, emailAddress: String, phoneNumber: String, password: CharArray
    ): Scst_TrackResponse<*> {

        // Only the digits of the initialisation code are used
        val cleanInit = initialisationCode.filter { it.isDigit() }
        // Because only digits remain, only an 11-digit code matches: "123-4567-8901" becomes
        // "12345678901" and passes, while "123.45" becomes "12345" and fails. The checks run in
        // the order code 28, user name 30, email 27, password 31 and network 6, and the first
        // failure is returned.
        if (!cleanInit.matches("-?\\d{11}(\\.\\d{11})?".toRegex())) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(28, context.getString(R.string.scst_initialisation_code_invalid))
            )
        }
        if (userName.isBlank()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(30, context.getString(R.string.scst_user_name_invalid))
            )
        }
        val emailPattern = Patterns.EMAIL_ADDRESS
        if (!emailPattern.matcher(emailAddress).matches()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(27, context.getString(R.string.scst_email_address_invalid))
            )
        }
        if (password.isEmpty()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(31, context.getString(R.string.scst_password_invalid))
            )
        }
        if (!cacheRepository.isNetworkAvailable()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(6, context.getString(R.string.scst_no_network_connection))
            )

        }
        // SUCCESS only means the request was started. The account is created later on the main
        // thread, once the company details are fetched and initialisation holds. A failed fetch or
        // failed initialisation is reported through notifyAuthenticationState as
        // SERVER_COMMUNICATION_ERROR.
        fetchCompanyDetails(cleanInit.toCharArray(),
                object : DetailsListener {
                    override fun onChanged(b: Boolean) {
                        if (b) {
                            // An uninitialised track is parsed once with initParse, and
                            // isInitialized is then checked again. A successful initParse
                            // therefore lets the account action go ahead within the same callback.
                            if (!isInitialized && !initParse()) {
                                notifyAuthenticationState(
                                        Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR,
                                        context.getString(R.string.scst_could_not_connect_to_server)
                                )
                            }
                            if (isInitialized) {
                                scope.launch(Dispatchers.Main) {
                                    createAccountAction(
                                        cleanInit,
                                        userName,
                                        emailAddress,
                                        phoneNumber,
                                        password
                                    )
                                }
                            }
                        } else {
                            notifyAuthenticationState(
                                    Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR,
                                    context.getString(R.string.scst_could_not_connect_to_server)
                            )
                        }
                    }
                })
        return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
    }

    override fun deleteCooler(coolerName : String): Scst_TrackResponse<*> {
        // Blocks the calling thread until deleteCoolerAction has finished on IO. join guarantees
        // the lateinit response is assigned before it is read, and an exception from
        // deleteCoolerAction surfaces from runBlocking.
        return runBlocking {
            timber.log.Timber.Forest.i("deleteCooler called and now blocking on Thread: %s", ThreadInfo.describeThread() )
            lateinit var response : TrackResponseImpl

            launch(Dispatchers.IO){
                response = deleteCoolerAction(coolerName)
            }.join()
            timber.log.Timber.Forest.i("deleteCooler - about to return.  On Thread: %s", ThreadInfo.describeThread() )
            response
        }
    }

    override fun deleteFcmToken()= Unit.also {
        // The stored token is cleared and any pending upload is cancelled before the delete worker
        // is considered. That worker is enqueued only when shouldDeleteFcmToken holds.
        activation.apply {
            fcmToken = null
            UploadFcmTokenWorker.cancel(context)
            if (shouldDeleteFcmToken) DeleteFcmTokenWorker.enqueue(context)
        }
    }

    override fun deleteUserAccount(
            initialisationCode: String, emailAddress: String, password: CharArray, callack: Scst_Track.DeleteAccountResponseCallback
    ) {
        // The deletion runs on IO, and its result is handed to the callback in a separate
        // main-thread coroutine; the method itself returns at once.
        scope.launch(Dispatchers.IO) {
            activation.deleteAccount(initialisationCode, emailAddress, password).let {
                scope.launch(Dispatchers.Main) {
                    callack.onResponse(it)
                }
            }
        }
    }

    @Throws(ScstException::class)
    override fun disconnectCooler(coolerName: String) {
        // takeIf yields null for an invalid name, which falls through to the elvis and throws code
        // 16 on the caller's thread. For a valid name, let returns the launched Job, which is
        // non-null, so the throw is skipped.
        coolerName
                .takeIf { isCoolerNameValid(it) }
                ?.let {
                    scope.launch(Dispatchers.IO) {
                        callRequestWithCallback(coolerName, resetStateListener(coolerName))
                    }
                }
                ?: throw ScstException(16, context.getString(R.string.scst_invalid_cooler_name))
    }

    /**
     * In response to a request to reset a user's password, the SDK will transition to the
     * [Scst_AuthenticationState.INITIAL_AUTHENTICATION_COMPLETED] state once the endpoints are available.
     *
     * @param initialisationCode A string used to identify the unauthenticated mobile application's
     * account company.
     */

    override fun forgotPassword(initialisationCode: String): Scst_TrackResponse<*> {
        // The initialisation code is turned into a char array as given. When the details come back
        // true, the SDK moves to INITIAL_AUTHENTICATION_COMPLETED; a false result produces no
        // notification.
        if (cacheRepository.isNetworkAvailable()) {
            fetchCompanyDetails(initialisationCode.toCharArray(),
                    object : DetailsListener {
                        override fun onChanged(b: Boolean) {
                            if (b) {
                                setAuthState(Scst_AuthenticationState.INITIAL_AUTHENTICATION_COMPLETED, true, "Endpoint Available", false)
                            }
                        }
                    })
        } else {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(6, context.getString(R.string.scst_no_network_connection))
            )

        }
        return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
    }

    override fun onClaimStatusChanged(coolerName: String, time: Long) {
        // The visit is logged as a cooler event only for a stored cooler; an unknown name writes
        // nothing. The asset name falls back to the cooler name, and the literal -1 is passed
        // through unchanged.
        scope.launch(Dispatchers.IO) {
            settingsRepository.findByKeyRaw(coolerName)?.let {
                locationRepository.insertCoolerEvent(
                        it.coolerId, coolerName, it.nonBlankBottlerAssetName ?: coolerName, -1, "Cooler visit complete: $coolerName", false, uploader.now()
                )
            }
        }
    }

    override fun onEmptyActivationCode() = Unit.also {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity. CLEAR_TOP removes activities above an existing instance of the
        // target in its task. The result receiver is built with this instance and a main-looper
        // handler.
        val activationResultReceiver = ActivationResultReceiver(this, Handler(Looper.getMainLooper()))
        val intent = Intent(context, Scst_ActivationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("deviceId", activation.localDeviceId)
            putExtra("applicationId", activation.appId)
            putExtra("apiKey", String(activation.appSigKey))
            putExtra("applicationType", appType.toString())
            putExtra("activationResultReceiver", activationResultReceiver)
        }
        context.startActivity(intent)
    }

    override fun getAlarmHistory(coolerName: String): List<CoolerAlarm> {
        // Blocks the caller. The list is filled on IO and returned only after join, so the caller
        // never sees a partly filled list; fetchAlarmHistory also switches to IO itself.
        return runBlocking {
            timber.log.Timber.Forest.i("getAlarmHistory called and now blocking on Thread: %s", ThreadInfo.describeThread())

            val returnList = ArrayList<CoolerAlarm>()
            launch(Dispatchers.IO) {
                fetchAlarmHistory(coolerName, returnList)
            }.join()
            timber.log.Timber.Forest.i("getAlarmHistory - about to return.  On Thread: %s", ThreadInfo.describeThread())
            returnList
        }
    }


    override fun getAvailableSoftModes() = runBlocking(Dispatchers.IO) {
        // Blocks on IO, and a failed fetch is logged and gives an empty list. Each mapped soft
        // mode becomes a Scst_SupportedSoftMode whose single method returns that mode's id. The
        // returned list cannot be modified.
        val response = dataSource.fetchStatus()

        val data = when (response) {
            is Result.Success -> response.value
            is Result.Failure -> {
                AppLog.error(response.throwable)
                emptyList()
            }
        }

        val softModeList: List<Scst_SupportedSoftMode> = (StoreHourMappers.toSoftModeList(data) as List<Scst_SoftMode>).map { Scst_SupportedSoftMode { it.softModeId } }

        Collections.unmodifiableList(softModeList)
    }

    override fun getAverageStatValue(coolerName: String, timeWindowMins: Int, coolerStatistic: Scst_CoolerStatisticTypes): Scst_TrackResponse<*> {
        // Blocks the caller until AverageLoadTask, built on IO with the window in minutes, has
        // returned its response.
        return runBlocking {
            async(Dispatchers.IO) {
                AverageLoadTask(this@ScstTrackImpl, coolerName, coolerStatistic, timeWindowMins)
            }.await()
        }
    }

    override fun getCooler(coolerName: String) = runBlocking {
        // The task reports the cooler through its callback, and the value is read right after
        // withContext returns. A callback that has not run by then counts as not found and throws
        // code 19; an invalid name throws code 16.
        AppLog.info("getCooler on " + ThreadInfo.instance.describeThread())
        if (isCoolerNameValid(coolerName)) {

            val cooler = run {
                var resultCooler: Scst_Cooler? = null
                withContext(Dispatchers.IO) {
                    FetchAndSyncTask(this@ScstTrackImpl, coolerName) {
                        resultCooler = it
                    }
                }
                resultCooler
            }

            cooler ?: throw ScstException2(19, context.getString(R.string.scst_cooler_not_found))
        } else {
            throw ScstException2(16, context.getString(R.string.scst_invalid_cooler_name))
        }
    }

    override fun getCoolerHistoricalValues(coolerName: String,
                                           startDate: Date,
                                           endDate: Date, coolerStatistics: Array<Scst_CoolerStatisticTypes>) : Scst_TrackResponse<*> = runBlocking(Dispatchers.IO) {

        // A failure for any statistic type aborts the whole call with code 32 and drops the
        // results already gathered. Rows whose itemType matches no Scst_CoolerStatisticTypes name
        // are skipped. An invalid name throws code 16 instead of returning a failed response.
        if (isCoolerNameValid(coolerName)) {
            val coolerStats = ArrayList<CoolerStatisticImpl>()

            for(statisticType in coolerStatistics) {
                val response = scheduler.getStatisticsBetween(coolerName, statisticType, startDate, endDate)

                when (response) {
                    is Result.Success -> {
                        for (statistic in response.value) {
                            val statisticTypes = Scst_CoolerStatisticTypes.values().firstOrNull { it.toString() == statistic.itemType }
                            if (statisticTypes != null)
                                coolerStats.add(CoolerStatisticImpl(coolerName, statisticTypes, statistic.timeValueUtc, statistic.controllerTimeValue, statistic.reportingValue))
                        }
                    }
                    is Result.Failure -> {
                        return@runBlocking TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(32, ""))
                    }
                }
            }

            TrackResponseImpl(Scst_ResponseStatus.SUCCESS, Collections.unmodifiableList(coolerStats))
        } else {
            throw ScstException2(16, context.getString(R.string.scst_invalid_cooler_name))
        }
    }

    override fun getCoolerModels(parentModelName: String): List<CoolerModelImpl> = runBlocking(Dispatchers.IO) {
        val models = ArrayList<CoolerModelImpl>()

        // The children of the parent model are requested first. Only when that gives nothing,
        // through success or failure, is the parent itself looked up and used as the single entry.
        // Every model is returned with its image name (or "") and the flag true.
        val coolerModelEntities = when (val response = syosRepository.getCoolerStatus(parentModelName)) {
            is Result.Success -> response.value.toMutableList()
            is Result.Failure -> ArrayList()
        }

        // Fall back to a single lookup when the first query yields nothing
        if (coolerModelEntities.isEmpty()) {
            val coolerModelEntity = when (val response = syosRepository.getCoolerId(parentModelName)) {
                is Result.Success -> response.value
                is Result.Failure -> null
            }

            coolerModelEntity?.let { coolerModelEntities.add(it) }
        }

        for (coolerModelEntity in coolerModelEntities) {
            models.add(CoolerModelImpl(coolerModelEntity.modelName, coolerModelEntity.imageName ?: "", true))
        }

        models
    }

    override fun getCoolers(): List<Scst_Cooler> = runBlocking(Dispatchers.IO) {
        // Before the track reaches INITIALISED, an empty list is returned without touching the
        // store.
        val loadedCoolerState = trackState
        if (loadedCoolerState?.trackState != Scst_TrackState.INITIALISED) return@runBlocking ArrayList()

        val coolerEntityList = settingsRepository.loadAllPending()

        AppLog.info("About to call mapCoolerEntities on Thread %s", ThreadInfo.instance.describeThread())

        return@runBlocking mapToCoolers(coolerEntityList.toMutableList())
    }

    override fun getCoolersForOutlet(outletName: String): List<Scst_Cooler> {
        // Coolers are matched by an outletId equal to the given outlet name, so an unknown outlet
        // gives an empty list.
        return runBlocking {
            withContext(Dispatchers.IO) {
                mapToCoolers(settingsRepository.loadAll().filter { it.outletId == outletName }.toMutableList())
            }
        }
    }

    override fun getLastDataItemTime(coolerName: String, dataItem: Scst_CoolerStatisticTypes): Scst_TrackResponse<*>
        = runBlocking(Dispatchers.IO) {
        // Returns the latest value stored under the statistic's enum name, or a failed response
        // with code 32. An invalid name throws code 16.
        if (isCoolerNameValid(coolerName)) {
            val responseData = scheduler.getLatestStatistic(coolerName, dataItem.toString())
            when (responseData) {
                is Result.Success -> TrackResponseImpl(Scst_ResponseStatus.SUCCESS, responseData.value)
                is Result.Failure -> TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(32, ""))
            }
        } else {
            throw ScstException2(16, context.getString(R.string.scst_invalid_cooler_name))
        }
    }


    override val lastSyncedFcmTokenTimestamp: Long?
        get() = activation.lastSyncedFcmTokenTimestamp

    override fun getLatestAverageReturnAirTemperature(
        coolerName: String,
    ): Scst_TrackResponse<*> = runBlocking {
            // Blocks the caller while AverageTempTask runs on IO.
            return@runBlocking async(Dispatchers.IO) {
                AverageTempTask(this@ScstTrackImpl, coolerName).run(this)
            }.await()
        }

    override val activatedBottlers: List<ActivatedBottlerInfo>
        get() = super.blockingActivatedBottlers()

    override fun getOutletTypes(): List<String> = runBlocking(Dispatchers.IO){
        // Returns outlet type names in the store's order, duplicates included. A failure is logged
        // and gives an empty list.
        when (val response = stateService.getAllCoolers()) {
            is Result.Success -> response.value.map { it.outletTypeName }
            is Result.Failure -> {
                AppLog.info("No outlet types found")
                ArrayList()
            }
        }
    }

    /**
     * Gets the list of outlets available in the access service.
     * @return A list of available outlets, or an empty list on failure.
     */
    override fun getOutlets(): List<Scst_Outlet> = runBlocking {
        // Unlike most getters here, the lookup runs on the calling thread inside runBlocking, with
        // no switch to IO.
        when (val response = accessService.fetchAllOutlets()) {
            is Result.Success -> StoreHourMappers.toOutletList(response.value) as List<Scst_Outlet>
            is Result.Failure -> ArrayList()
        }
    }

    /**
 * Fetches the product types for a specific cooler by its name.
 *
 * @param coolerName Display name of the cooler.
 * @return The product types, or an empty list if the cooler or its model cannot be found.
 */
override fun getProductTypes(coolerName: String): List<Scst_ProductType> = runBlocking {
    if (!isCoolerNameValid(coolerName))
        throw ScstTrackSDKException(16, context.getString(R.string.scst_invalid_cooler_name))
    // An unknown cooler or unknown model gives an empty, unmodifiable list rather than an error;
    // only an invalid name throws code 16.
    val store = settingsRepository.findByKeyRaw(coolerName)
        ?: return@runBlocking Collections.unmodifiableList(ArrayList<Scst_ProductType>())

    val modelResult = withContext(Dispatchers.IO) {
        profileFetch(store)
    }

    val model = when (modelResult) {
        is Result.Success -> modelResult.value
        is Result.Failure -> null
    }

    if (model == null) return@runBlocking Collections.unmodifiableList(ArrayList<Scst_ProductType>())

    val version = model.modelName
    val flavor = model.modelAncestors

    // Fetches the soft modes of type "productType" for the model name and ancestors. A failed
    // lookup is logged, and with no soft modes buildCoolerSettings returns an empty list.
    val registryResult = dataSource.registerCooler("productType", version, flavor)
    val typeMap: List<ProductTypeEntity> = when (registryResult) {
        is Result.Success -> registryResult.value
        is Result.Failure -> {
            AppLog.error(registryResult.throwable)
            emptyList()
        }
    }

    return@runBlocking Collections.unmodifiableList(
        buildCoolerSettings(
            store, version, flavor, typeMap
        )
    )
}

    override val pushNotificationSupported: Boolean
        get() = activation.pushNotificationSupported

    override val savedFcmToken: String?
        get() = activation.fcmToken

override val scsTrackVersionInfo: String
    get() = super.getVersionInfo()

    /**
 * Gets store hours for a specific cooler.
 *
 * @param coolerName The name of the cooler for which to get store hours.
 * @param forceNetworkRefresh Whether to fetch the store hours through [FetchStoreHoursUseCase] when the cooler is connected.
 */
override fun getStoreHours(
    coolerName: String,
    forceNetworkRefresh: Boolean
) {
    // Everything, including the name check, runs in a coroutine on IO. The method returns at once,
    // results reach the app only through callbacks, and an unknown cooler produces no callback.
    scope.launch(Dispatchers.IO) {
        if (!isCoolerNameValid(coolerName))
            throw ScstTrackSDKException(16,
                context.getString(R.string.scst_invalid_cooler_name))
        val cooler = settingsRepository.findByKeyRaw(coolerName) ?: return@launch

        // The hours are read from the cooler only when the caller forces it and the cooler is
        // connected; StoreHoursCallback receives that read. In every other case the stored
        // snapshot is reported through fetchStoreHours.
        if (forceNetworkRefresh && cooler.isConnected) {
            repository.readStoreHours(
                coolerName, uploader.now(),
                StoreHoursCallback(this@ScstTrackImpl, cooler, coolerName)
            )
        } else
            fetchStoreHours(coolerName)
    }
}

override fun getTemperatureAlarm(coolerName: String): Scst_CoolerTemperatureAlarmSettings = runBlocking {

    if (!isCoolerNameValid(coolerName))
        throw ScstTrackSDKException(16, context.getString(R.string.scst_invalid_cooler_name))

    // Three registers are read. Low and high must both exist or code 18 is thrown, while the
    // active-delay register is optional.
    val entityLow: Device? = coolerRegisterStore.findRegisterNames(coolerName, SettingKey.LOW_TEMPERATURE_ALARM_SET_POINT.toString())

    val entityHigh: Device? = coolerRegisterStore.findRegisterNames(coolerName, SettingKey.HIGH_TEMPERATURE_ALARM_SET_POINT.toString())

    val entityFailed: Device? = coolerRegisterStore.findRegisterNames(coolerName, SettingKey.PRODUCT_OOR_ALARM_ACTIVE_DELAY.toString())

    if (entityLow == null || entityHigh == null)
        throw ScstTrackSDKException(18, context.getString(R.string.scst_temperature_alarm_not_available))

    // When an alarm is cleared, setTemperatureAlarm stores the text "disabled" with value 32001,
    // and that text maps to null here. Alarms count as enabled only when both set points are
    // present and below 32001.0: low 2.0 with high 12.0 gives true, and a disabled low gives
    // false.
    val lowSetPoint = if (entityLow.registerValue == "disabled") null else entityLow.registerValue.toDouble()
    val highSetPoint = if (entityHigh.registerValue == "disabled") null else entityHigh.registerValue.toDouble()

    return@runBlocking CoolerTemperatureAlarmSettingsImpl(
        coolerName,
        lowSetPoint != null && lowSetPoint < 32001.0 && highSetPoint != null && highSetPoint < 32001.0,
        lowSetPoint,
        entityLow.isSyncPending,
        highSetPoint,
        entityHigh.isSyncPending,
        if (entityFailed != null) {
            // The delay is the register value divided by its scale, rounded, and a result of zero
            // reports no delay. A value of 1200 with scale 10 gives 120.
            if (entityFailed.registerValue.toDouble() / entityFailed.scale == 0.0) null else (entityFailed.registerValue.toDouble() / entityFailed.scale).roundToInt()
        } else null,
        entityFailed?.isSyncPending ?: false,
        entityLow.minValue, entityLow.maxValue,
        entityHigh.minValue, entityHigh.maxValue
    )
}


    override fun notifyAuthenticationState(authenticationState: Scst_AuthenticationState, message: String) {
        // Returns at once. authStateUpdate runs on IO, so the state reaches listeners after this
        // call has returned.
        this.scope.launch(Dispatchers.IO) { authStateUpdate(authenticationState, message) }
    }

    override fun getTemperatureCalibrationOffset(coolerName: String): Scst_TemperatureCalibrationSetting {
        return runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                val reason = context.getString(ResourceIds.invalidCoolerName)
                throw ScstException2(16 /* Invalid cooler name */, reason)
            } else {
                // An unknown cooler throws code 19. A stored cooler whose product is not MONITOR
                // and whose protocol version is 0x40, the same value 64 that
                // setTemperatureCalibrationOffset checks, throws code 1. On enum constants, !==
                // gives the same result as !=.
                val coolerEntity = settingsRepository.findByKeyRaw(coolerName)
                if (coolerEntity == null) {
                    val reason = context.getString(R.string.scst_cooler_not_found)
                    throw ScstException2(19 /* Cooler not found */, reason)
                } else if (coolerEntity.productId !== Scst_Product.MONITOR && coolerEntity.protocolVersion == 0x40) {
                    val reason = context.getString(R.string.scst_calibration_not_available)
                    throw ScstException2(1 /* Calibration not available */, reason)
                } else {
                    var holder = 0.0
                    var pendingChange = false
                    val entity = this@ScstTrackImpl.coolerRegisterStore.findRegisterNames(
                            coolerName,
                            SettingKey.CONTROL_PROBE_CALIBRATION_OFFSET.toString()!!)
                    // A missing register or an unparseable value gives offset 0.0 with no pending
                    // change. The reported range is always -3.0 to 3.0.
                    if (entity != null) {
                        holder = entity.registerValue.toDoubleOrNull() ?: 0.0
                        pendingChange = entity.isSyncPending()
                    }
                    CoolerCalibrationSetting(coolerName, holder, -3.0, 3.0, pendingChange)
                }
            }
        }
    }

    override fun getTotalStatValue(coolerName: String,
                                   dice: Int,
                                   coolerStatistic: Scst_CoolerStatisticTypes): Scst_TrackResponse<*> {
        return runBlocking {
            // The window argument is passed third to statisticsSum, and the result is cast to
            // Scst_TrackResponse; the caller blocks until it is done.
            async(Dispatchers.IO) {
                statisticsSum(coolerName, coolerStatistic, dice) as Scst_TrackResponse<*>
            }.await()
        }
    }

    override fun getUserDetails(): Scst_TrackResponse<*> {
        // Store owners get their stored name, phone and email, with nulls turned into empty
        // strings; everyone else gets an empty "storeStaff" user. Any exception while reading
        // gives a failed response with code 13.
        return try {
            val details: Scst_User?
            if (this.activation.userStoreOwner) {
                val name = this.activation.userFullName
                val phoneNumber = this.activation.userPhoneNumber
                val email = this.activation.userEmailAddress
                details = UserImpl(
                        name ?: "",
                        "storeOwner",
                        phoneNumber ?: "",
                        email ?: "")
            } else {
                details = UserImpl("", "storeStaff", "", "")
            }
            TrackResponseImpl(Scst_ResponseStatus.SUCCESS, details)
        } catch (e: Exception) {
            val reason = context.getString(ResourceIds.localUserDetailsError)
            TrackResponseImpl(Scst_ResponseStatus.FAILED,
                    ScstException2(
                            13 /* Local user details error */, reason))
        }
    }

    override fun isActivated(): Boolean {
        return super.isCollectionActive()
    }

    override fun isBluetoothOn(): Boolean {
        return super.isTrackStatusOk()
    }

    override fun isBluetoothScanningEnabled(): Boolean {
        // True unless remote scanning is paused.
        return !this.activation.isScanRemotePaused
    }

    @Throws(ScstException2::class)
    override fun isCoolerAvailable(coolerName: String): Scst_TrackResponse<*> {
        if (!isCoolerNameValid(coolerName)) {
            val reason = context.getString(ResourceIds.invalidCoolerName)
            throw ScstException2(16 /* Invalid cooler name */, reason)
        } else {
            // The result value is read as a Boolean. Null or true drops the cooler from the
            // repository's active coolers and from the cache, and then posts the cache; false
            // leaves both unchanged. The response from fetchCoolerStatus is returned as is.
            val result = fetchCoolerStatus(coolerName)
            val value = result.result

            if (value == null || (value as Boolean)) {
                val socketHandler = this.settingsRepo
                if (socketHandler != null) {
                    socketHandler.removeActiveCooler(coolerName)
                }

                if (!this.coolerCache.isEmpty() && this.coolerCache.containsKey(coolerName)) {
                    this.coolerCache.remove(coolerName)
                    this.availableCoolers.postValue(this.coolerCache)
                }
            }

            return result
        }
    }

    override fun isNetworkAvailable(): Boolean {
        return this.cacheRepository.isNetworkAvailable
    }

    override fun isPinSet(): Boolean {
        return this.activation.isPinSet
    }

    protected override fun createSyosClient(): SettingsEditor {
        // Every call returns the same contextHolder instance, so all setting changes are handled
        // by that one object.
        return this.contextHolder
    }

    @kotlin.Throws(java.io.IOException::class)
    override fun login(initialisationCode: String,
                       emailAddress: String,
                       password: CharArray): Scst_TrackResponse<*> {
        // Validation matches createAccount without the user-name check: the digit-only code must
        // match (28), then the email (27), a non-empty password (31) and network (6) are checked.
        // SUCCESS only means the details request started; later the digit-only code, not the raw
        // input, goes to loginResult on the main thread. A false details result produces no
        // notification.
        val stringBuilder = StringBuilder()
        val stringLength = initialisationCode.length
        for (index in 0 until stringLength) {
            val currentChar = initialisationCode[index]
            if (Character.isDigit(currentChar)) {
                stringBuilder.append(currentChar)
            }
        }
        val codeString = stringBuilder.toString()
        if (!Regex("-?\\d{11}(\\.\\d{11})?").matches(codeString)) {
            val reason = this.context.getString(R.string.scst_initialisation_code_invalid)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(28 /* Initialisation code invalid */, reason))
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            val reason = this.context.getString(R.string.scst_email_address_invalid)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(27 /* Email address is invalid */, reason))
        } else if (password.size == 0) {
            val reason = this.context.getString(R.string.scst_password_invalid)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(31 /* Password invalid */, reason))
        } else if (!this.cacheRepository.isNetworkAvailable) {
            val reason = this.context.getString(R.string.scst_no_network_connection)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(6 /* No network connection */, reason))
        } else {
            val array = codeString.toCharArray()
            fetchCompanyDetails(array, object : AbstractTrack.DetailsListener {
                override fun onChanged(ok: Boolean) {
                    if (ok) {
                        if (!this@ScstTrackImpl.isInitialized() && !this@ScstTrackImpl.initParse()) {
                            this@ScstTrackImpl.notifyAuthenticationState(Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR, this@ScstTrackImpl.context.getString(ResourceIds.couldNotConnectToServer))
                        }
                        if (this@ScstTrackImpl.isInitialized()) {
                            this@ScstTrackImpl.scope.launch(Dispatchers.Main) { this@ScstTrackImpl.loginResult(codeString, emailAddress, password) }
                        } else {
                            this@ScstTrackImpl.notifyAuthenticationState(Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR, this@ScstTrackImpl.context.getString(ResourceIds.couldNotConnectToServer))
                        }
                    }
                }
            })
            return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
        }
    }

    override fun loginWithPin(pin: CharArray): Scst_TrackResponse<*> {
        // A PIN must have exactly 4 characters, or code 9 is returned. Too many attempts maps to
        // code 12; an incorrect or empty PIN, any other result and any exception all map to code
        // 11.
        return if (pin.size != 4) {
            val reason = this.context.getString(R.string.scst_pin_length_error)
            TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(9 /* PIN length invalid */, reason))
        } else {
            try {
                when (this.activation.loginWithPin(pin)) {
                    LoginResult.LOGIN_OK -> TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
                    LoginResult.LOGIN_TOO_MANY_ATTEMPTS -> {
                        val reason = this.context.getString(ResourceIds.pinTooManyAttempts)
                        TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(12 /* Too many attempts */, reason))
                    }
                    LoginResult.LOGIN_INCORRECT_PIN, LoginResult.LOGIN_PIN_EMPTY -> {
                        val reason = this.context.getString(ResourceIds.pinLoginFailed)
                        TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(11 /* Login with PIN failed */, reason))
                    }
                    else -> {
                        val reason = this.context.getString(ResourceIds.pinLoginFailed)
                        TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(11 /* Login with PIN failed */, reason))
                    }
                }
            } catch (e: Exception) {
                val reason = this@ScstTrackImpl.context.getString(ResourceIds.pinLoginFailed)
                TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(11 /* Login with PIN failed */, reason))
            }
        }
    }


    // Unknown codes are ignored. State codes 2001, 2002, 2003, 2006 and 2007 share one pattern:
    // eventTypeId is matched against the enum's value, description becomes the status text (empty
    // when absent), and isError defaults to false. A missing or unmatched id drops the message.
    override fun onServiceMessage(type: Int, data: Bundle?) {
        // Message codes sent by the tracking service, with their payload in the bundle.
        when (type) {
            // Track service states reach listeners through notifyTrackServiceStateChanged, on the
            // thread that delivered the message.
            2001 -> {
                var state: Scst_TrackServiceState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val value = data.getInt("eventTypeId")
                        state = Scst_TrackServiceState.values().firstOrNull { it.value == value }
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyTrackServiceStateChanged(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            // Bluetooth states must also pass the text comparison in notifyBluetoothStateChanged.
            2002 -> {
                var state: Scst_BluetoothState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_BluetoothState.values().firstOrNull { it.value == nativeState }
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyBluetoothStateChanged(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            // Location service states are then dropped unless the app is activated.
            2003 -> {
                var state: Scst_LocationServiceState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_LocationServiceState.values().firstOrNull { it.value == nativeState }
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyLocationServicesStateChanged(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            // The scan state arrives as a parcelable, and a missing key or null parcelable ends
            // the call.
            2008 -> {
                if (data == null || !data.containsKey("scanState")) {
                    return
                }

                val scanStateInfo = data.getParcelable<ScanStateInfo>("scanState") ?: return
                notifyScanState(scanStateInfo)
            }

            // The upload-state parcelable gets the same handling.
            2004 -> {
                if (data == null || !data.containsKey("uploadState")) {
                    return
                }

                val uploadState =
                    data.getParcelable<UploadState>("uploadState") ?: return
                notifyUploadState(uploadState)
            }

            2006 -> {
                var state: Scst_OperationState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_OperationState.values().firstOrNull { it.value == nativeState }
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyOperationState(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            2007 -> {
                var state: Scst_LocationState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_LocationState.values().firstOrNull { it.value == nativeState }
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyLocationState(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            // The cooler-state parcelable goes to onCoolerFound, which posts to the main thread.
            2005 -> {
                if (data == null || !data.containsKey("coolerState")) {
                    return
                }

                val coolerState =
                    data.getParcelable<CoolerTrackState>("coolerState") ?: return
                onCoolerFound(coolerState)
            }

            // Only the presence of the key is checked here; AppAccessReceiver reads the bundle on
            // the Default dispatcher.
            2009 -> {
                if (data == null || !data.containsKey("appAccessResponse")) {
                    return
                }

                scope.launch(Dispatchers.Default) {
                    AppAccessReceiver(data, this@ScstTrackImpl)()
                }
            }

            // The start-service worker is ensured on IO.
            2010 -> {
                logger.log(
                    "Received SET_SERVICE_START_ALARM.  On Thread: %s",
                    threadUtils.describeThread()
                )

                scope.launch(Dispatchers.IO) {
                    ensureStartServiceWorker()
                }
            }

            // Re-sends every current state to the app on the main thread.
            2011 -> {
                scope.launch(Dispatchers.Main) {
                    notifyAllStates()
                }
            }

            // Without scan details the message is ignored; otherwise CoolerScanReceiver runs on
            // the main thread.
            2012 -> {
                if (data == null || !data.containsKey("coolerScanDetails")) return

                scope.launch(Dispatchers.Main) {
                    CoolerScanReceiver(data, this@ScstTrackImpl)()
                }
            }

            // The available coolers are reset to an empty map whether or not the payload was
            // present.
            2013 -> {
                if (data != null && data.containsKey("unclaimedCooler")) {
                    scope.launch(Dispatchers.Main) {
                        UnclaimedCoolerReceiver(data, this@ScstTrackImpl)()
                    }
                }
                availableCoolers.postValue(HashMap())
            }

            // When a cooler name comes with the message, the listeners are told of the failure on
            // this thread; the available coolers are reset either way.
            2016 -> {
                if (data != null && data.containsKey("unclaimedCoolerName")) {
                    data.getString("unclaimedCoolerName")?.let {
                        notifyUnclaimedCoolerIdentifiersFailed(it)
                    }
                }
                availableCoolers.postValue(HashMap())
            }
            // 2015 passes true and 2014 passes false to notifyDataLoadState.
            2015 -> notifyDataLoadState(true)
            2014 -> notifyDataLoadState(false)
            // The CHECKIN_STARTED state is built here and sent to each callback on the main
            // thread; updateTrackServiceStatus is not called for it.
            2017 -> {
                val scstTrackServiceStateExtension =  TrackServiceStateExtensionImpl(
                    Scst_TrackServiceState.CHECKIN_STARTED,
                    context.getString(ResourceIds.scst_attempt_checkin),
                    false
                )

                scope.launch(Dispatchers.Main) {
                    for (callback in callbacks) {
                        callback.onScsTrackServiceStateChanged(scstTrackServiceStateExtension)
                    }
                }
            }
            // Codes 1001 and 1002 are routed through v.
            1001, 1002 -> v(type, data)
            2018 -> {
                // Launched with the scope's own dispatcher. Each callback is told the cooler name
                // from the bundle, and a missing bundle or name tells no one.
                scope.launch() {
                    for (callback in callbacks) {
                        if (data != null) {
                            data.getString("coolerName")?.let { callback.onParameterSetUpdateCompleted(it) }
                        }
                    }
                }
            }
        }
    }

    override fun onOutletUpdated(coolerEntity: CoolerEntity) {
        // The one-element array is handed to loadCoolersAction as a holder. The entity is
        // processed on IO, and this method returns at once.
        val coolerIn = arrayOfNulls<Scst_Cooler>(1)
        scope.launch(Dispatchers.IO) {
            loadCoolersAction(coolerIn, coolerEntity)
        }
    }

    override fun onCoolerListRefreshed(cachedCoolers: List<*>) {
        // Elements that are not CoolerEntity are dropped before mapping. Mapping runs on Default,
        // tracking is restarted if needed, and CoolerListNotifier gets the list on the main
        // thread.
        scope.launch(Dispatchers.Default) {
            val tracedEntities = mapToCoolers(cachedCoolers.filterIsInstance<CoolerEntity>().toMutableList())

            settingsRepo?.startTrackingIfNeeded()
            withContext(Dispatchers.Main) {
                CoolerListNotifier(this@ScstTrackImpl, tracedEntities)()
            }
        }
    }

    override fun refreshAssignedCoolers(): Boolean {
        // Returns false without network or before initialisation. True only means the refresh
        // started: the cooler cache is cleared on the main thread first, and then app access is
        // fetched and handled on IO, in that order.
        if (cacheRepository.isNetworkAvailable() && isInitialized()) {
            scope.launch(Dispatchers.IO) {
                // =====    Clear Cooler Cache    =====

                withContext(Dispatchers.Main) {
                    clearCoolerCacheAction()
                }

                val appAccessResponse = callGetAppAccess()

                handleAppAccessResponse(appAccessResponse)

            }

            return true
        } else
            return false
    }

    override fun refreshServerData() {
        scope.launch(Dispatchers.IO) {
            queryDeviceCount()
        }
    }

    override fun removeOnSyncFcmTokenListener(listener: Scst_OnSyncFcmTokenListener) {
        syncFcmTokenListeners.remove(listener)
    }

    override fun removeOnTogglePushNotificationSupportedListener(listener: Scst_OnTogglePushNotificationSupportedListener) {
        togglePushListeners.remove(listener)
    }

    @Throws(IOException::class)
    override fun resetPassword(initialisationCode: String, emailAddress: String): Scst_TrackResponse<*> {

        // Only the digits of the initialisation code are kept.
        val numberBuilder = StringBuilder()
        for (char: Char in initialisationCode) {
            if (char.isDigit()) {
                numberBuilder.append(char)
            }
        }
        val serialPattern: java.util.regex.Pattern =
            "-?\\d{11}(\\.\\d{11})?".toPattern()
        val numString = numberBuilder.toString()
        val serialMatcher = serialPattern.matcher(numString)
        // The checks run in the order code 28, email 27 and network 6. SUCCESS only means the
        // details request started; resetPasswordAction runs with the email on the main thread once
        // the details and initialisation succeed.
        return if (serialMatcher.matches()) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                if (cacheRepository.isNetworkAvailable()) {
                    val clientId = numString.toCharArray()
                    fetchCompanyDetails(clientId, object : AbstractTrack.DetailsListener {
                        override fun onChanged(value: Boolean) {
                            if (value) {
                                if (!isInitialized()) {
                                    if (!initParse()) {
                                        notifyAuthenticationState(
                                            Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR,
                                            context.getString(ResourceIds.scst_could_not_connect_to_server)
                                        )
                                    }
                                }

                                if (isInitialized()) {
                                    scope.launch(Dispatchers.Main) {
                                        resetPasswordAction(
                                            emailAddress
                                        )
                                    }
                                }
                            }
                        }
                    })
                    TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
                } else {
                    TrackResponseImpl(
                        Scst_ResponseStatus.FAILED,
                        ScstException2(
                            6,
                            context.getString(ResourceIds.scst_no_network_connection)
                        )
                    )
                }
            } else {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        27,
                        context.getString(ResourceIds.scst_email_address_invalid)
                    )
                )
            }
        } else {

            TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException2(
                    28,
                    context.getString(ResourceIds.scst_initialisation_code_invalid)
                )
            )
        }
    }

    override fun saveFcmToken(token: String) {
        // Blank or whitespace-only tokens are ignored. A valid token is stored first, and the
        // upload worker is scheduled only when shouldUploadFcmToken holds.
        if (!token.isBlank()) {
            activation.fcmToken = token
            if (activation.shouldUploadFcmToken) {
                UploadFcmTokenWorker.schedule(context)
            }
        }
    }

    override fun setBluetoothScanningEnabled(enabled: Boolean) {
        // Acts only when the request changes the current state. Enabling while paused calls
        // resetTracking, disabling while not paused calls stopScanning, and every other
        // combination does nothing.
        if (enabled == (activation.isScanRemotePaused)) {
            if (enabled) {
                super.resetTracking()
            } else {
                super.stopScanning()
            }
        }
    }



    override fun setCoolerOutlet(
        coolerName: String,
        outletName: String,
    ): Scst_TrackResponse<*> =
        runBlocking {
            // A Left result becomes a response through toResponse. A Right value is cast to
            // Boolean and handed, with the cooler name, to unlinkAndSucceed. The caller blocks
            // until the use case finishes.
            val result = getStore().setCoolerOutlet(SetCoolerOutletUseCase.Params(coolerName, outletName))
            result.fold({ toResponse(it) }, { unlinkAndSucceed(it as Boolean, coolerName) }) as Scst_TrackResponse<*>
        }

    @Throws(ScstException::class)
    override fun setLocalCoolerName(
        coolerName: String,
        localCoolerName: String,
    ): Scst_TrackResponse<*> {
        // An invalid name throws code 16, and without network code 6 is returned. The local name
        // is trimmed, so "  Front bar  " is stored as "Front bar", and SUCCESS is returned before
        // renameCooler's IO work runs.
        if (!isCoolerNameValid(coolerName)) {
            throw ScstException(16, context.getString(R.string.scst_invalid_cooler_name))
        }

        return if (isNetworkAvailable()) {
            val name = localCoolerName.trim()
            renameCooler(coolerName, name.toString())
            TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
        } else {
            TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException(
                    6,
                    context.getString(R.string.scst_no_network_connection),
                ),
            )
        }
    }

    override fun setPin(pin: CharArray): Scst_TrackResponse<*> =
        if (pin.size != 4) {
            TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException(9, context.getString(R.string.scst_pin_length_error)),
            )
        } else {
            try {
                activation.setPin(pin)
                TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
            } catch (e: Exception) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(10, context.getString(R.string.scst_set_pin_error)),
                )
            }
        }

    override fun setSoftMode(
        coolerName: String,
        softModeId: List<String>,
        enabled: Boolean,
    ) {
        // The cooler is loaded and joined first, and an unknown cooler returns silently.
        // setSoftModes then writes the registers, and only afterwards is the sync gate checked.
        // Exceptions from the invalid-name check (16) and from setSoftModes (17 and 22) reach the
        // caller through runBlocking.
        runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(
                    16,
                    context.getString(R.string.scst_invalid_cooler_name),
                )
            }

            val cooler = Ref.ObjectRef<CoolerEntity?>()
            val processState = Ref.ObjectRef<String>().apply { element = "" }
            val connectState = Ref.ObjectRef<String>().apply { element = "" }
            val loadJob = launch(Dispatchers.IO) {
                cooler.element = settingsRepository.findByKeyRaw(coolerName)
            }

            loadJob.join()

            val coolerValue = cooler.element ?: return@runBlocking

            withContext(Dispatchers.Default) {
                setSoftModes(coolerName, softModeId)
            }

            // Only continue for an idle cooler that was scanned recently or is connected
            if (coolerValue.isProcessing() || (uploader.now() - coolerValue.getLastScanTimeUtc() > 10_000L && !coolerValue.isConnected())) {
                return@runBlocking
            }

            // A cooler last scanned 12 s ago and not connected keeps its written registers but
            // gets no sync and no change to its enabled flag. One scanned 5 s ago, or connected,
            // is synced in the background, and then setRegisterEnabled runs.
            scope.launch(Dispatchers.Default) {
                syncControllerParameters(coolerName, true)
            }

            coolerRegisterStore.setRegisterEnabled(coolerName, enabled)
        }
    }

    override fun setStoreHours(
        coolerName: String,
        updatedStoreHours: Collection<Scst_StoreHours>,
    ) {
        // The whole method runs in an IO coroutine and returns at once. Only
        // CoolerStoreHoursDayEntity records survive the mapping filter, and an unknown cooler
        // skips both the submit and the notification.
        scope.launch(Dispatchers.IO) {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(
                    16,
                    context.getString(R.string.scst_invalid_cooler_name),
                )
            }

            val cooler = settingsRepository.findByKeyRaw(coolerName)
            val result =
                cooler?.let {
                    scannerStore.submitCoolerStates(it, StoreHoursMappers.toStoreHoursRecordList(updatedStoreHours).filterIsInstance<CoolerStoreHoursDayEntity>(), uploader.now())
                }

            result?.let {
                val response =
                    CoolerStoreHoursData(
                        coolerName,
                        StoreHoursMappers.toStoreHoursList(it.storeHours),
                        it.lastSyncTime,
                        it.isExpired,
                    )
                // notifyStoreHoursSet switches to Main itself. Launching it here does not suspend,
                // so the rest of this coroutine carries on straight away.
                launch(Dispatchers.Main) {
                    notifyStoreHoursSet(response)
                }
            }

            // The entity is loaded again after the submit so that its connection flag is current.
            // For a connected cooler the stored snapshot is read back, set on the entity and
            // pushed to the cooler with updateStoreHours.
            val c = settingsRepository.findByKeyRaw(coolerName)
            if (c != null && c.isConnected()) {
                val storeHours = scannerStore.requestPasswordReset(coolerName)
                c.setStoreHours(storeHours)
                repository.updateStoreHours(c, true)
            }
        }
    }

    override fun setTemperatureAlarm(
        coolerName: String,
        enabled: Boolean,
        highAlarm: Double?,
        lowAlarm: Double?,
        activeDelay: Int?,
    ): Scst_CoolerTemperatureAlarmSettings? =
        runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(
                    16,
                    context.getString(R.string.scst_invalid_cooler_name),
                )
            }

            // All writes share one timestamp. A null alarm writes value 32001 with the text
            // "disabled" through insertNamedRegister, while a number is written through
            // updateValue. A null delay becomes 120, and the enabled flag is stored on the cooler
            // entity.
            val nowUtc = uploader.now()
            if (lowAlarm == null) {
                coolerRegisterStore.insertNamedRegister(
                    coolerName,
                    SettingKey.LOW_TEMPERATURE_ALARM_SET_POINT.toString(),
                    32001,
                    "disabled",
                    false,
                    nowUtc,
                )
            } else {
                coolerRegisterStore.updateValue(coolerName, SettingKey.LOW_TEMPERATURE_ALARM_SET_POINT.toString(), lowAlarm.toDouble(), nowUtc)
            }

            if (highAlarm == null) {
                coolerRegisterStore.insertNamedRegister(
                    coolerName,
                    SettingKey.HIGH_TEMPERATURE_ALARM_SET_POINT.toString(),
                    32001,
                    "disabled",
                    false,
                    nowUtc,
                )
            } else {
                coolerRegisterStore.updateValue(coolerName, SettingKey.HIGH_TEMPERATURE_ALARM_SET_POINT.toString(), highAlarm.toDouble(), nowUtc)
            }

            val delay = activeDelay ?: 120
            coolerRegisterStore.updateRegister(coolerName, SettingKey.PRODUCT_OOR_ALARM_ACTIVE_DELAY.toString(), delay, nowUtc)
            settingsRepository.updateEnabled(coolerName, enabled)

            // The returned settings are read back from the registers just written, so the caller
            // sees the values as getTemperatureAlarm reports them.
            getTemperatureAlarm(coolerName)
        }


    override fun setTemperatureCalibrationOffset(
        coolerName: String,
        offset: Double,
    ): Scst_TemperatureCalibrationSetting =
        runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(16, context.getString(R.string.scst_invalid_cooler_name))
            }

            // An unknown cooler throws code 19, and the product check throws code 1, before
            // anything is written. The offset is stored as given; the -3.0 to 3.0 range appears
            // only in the settings returned by the getter.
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
                uploader.now(),
            )

            getTemperatureCalibrationOffset(coolerName)
        }

    override fun setTemperatureSettings(
        coolerName: String,
        productTypeId: String,
        operationalSetpoint: Double,
        operationalDifferential: Double,
    ) {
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
            // For SCS revision 1, a set point below -10 is written as SETPOINT_OFFSET and the set
            // point is left at 0.0. For example, -18.0 gives offset -18.0 and set point 0.0, while
            // -5.0 gives set point -5.0 and offset 0.0.
            var finalSetpoint = 0.0
            var finalSetpointOffset = 0.0

            if (coolerEntity != null &&
                coolerEntity.productId == Scst_Product.SCS &&
                coolerEntity.productRev == 1 &&
                operationalSetpoint < -10
            ) {
                finalSetpointOffset = operationalSetpoint
            } else {
                finalSetpoint = operationalSetpoint
            }

            val ts = uploader.now()

            // Nothing is written unless the cooler and both model values are known. The settings
            // group for productTypeId decides which registers change, and an id with no group
            // writes nothing.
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
                            AppLog.error(settingsResult.throwable)
                            mapOf<String, List<SettingEntry>>()
                        }
                    }
                settingsInfo[productTypeId]?.forEach {
                    val register = coolerRegisterStore.findRegisterNames(coolerName, it.commandName)
                    if (it.commandName == SettingKey.OPERATIONAL_SET_POINT.toString()) {
                        // Only "productTypeManual" writes the caller's values. Every other type
                        // writes the entry's commandValue rounded to an Int.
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
                                it.commandValue.toDouble().roundToInt(),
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
                                it.commandValue.toDouble().roundToInt(),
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
                                it.commandValue.toDouble().roundToInt(),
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
                                it.commandValue.toDouble().roundToInt(),
                                ts,
                            )
                        }
                    } else {
                        // For any other register, the rounded command value is looked up in the
                        // register's namedValues JSON array of name/value objects, and the first
                        // match's name is stored with it. For example, namedValues
                        // [{"name":"on","value":1},{"name":"off","value":0}] with commandValue
                        // "1.0" stores 1 with "on". Without a match, the value is stored without a
                        // name.
                        var found = false
                        var setting = ""
                        if (register?.namedValues != null && register.namedValues.isNotEmpty()) {
                            val json = JSONArray(register.namedValues)
                            for (i in 0 until json.length()) {
                                val item = json.getJSONObject(i)
                                if (it.commandValue.toDouble().roundToInt() == item.getInt("value")) {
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
                                it.commandValue.toDouble().roundToInt(),
                                setting,
                                false,
                                ts,
                            )
                        } else {
                            coolerRegisterStore.updateRegister(
                                coolerName,
                                it.commandName,
                                it.commandValue.toDouble().roundToInt(),
                                ts,
                            )
                        }
                    }
                }
            }

            // Runs whether or not modelName/modelAncestors were resolved
            val updatedCooler = settingsRepository.findByKeyRaw(coolerName)
            if (updatedCooler != null) {
                onOutletUpdated(updatedCooler)
            }
        }
    }


    // @Synchronized covers only the name check and the launch; the read runs later in the
    // coroutine, outside the lock. A cooler that is processing only gets a status notification.
    // Otherwise a disconnected cooler is reported first, and the read happens when the last scan
    // was under 30 s ago or the cooler is connected. A disconnected cooler scanned 20 s ago gets
    // the notification and then a read; one scanned 45 s ago gets only the notification.
    @Synchronized
    @Throws(ScstException2::class)
    override fun syncControllerParameters(coolerName: String, urgent: Boolean) {
        if (!isCoolerNameValid(coolerName)) {
            throw ScstException2(
                16,
                context.getString(R.string.scst_invalid_cooler_name)
            )
        }

        scope.launch(Dispatchers.IO) {
            val coolerEntity = settingsRepository.findByKeyRaw(coolerName)
            if (coolerEntity != null) {
                // A sync is already running: only report the current state
                if (coolerEntity.isProcessing) {
                    onOutletUpdated(coolerEntity)
                    return@launch
                }
                val now = Calendar.getInstance()
                now.timeInMillis = uploader.currentTimeMillis()
                val lastScanned = Calendar.getInstance()
                lastScanned.timeInMillis = coolerEntity.lastScanTimeUtc
                if (!coolerEntity.isConnected) {
                    onOutletUpdated(coolerEntity) // to alert not connected
                }

                timber.log.Timber.Forest.i(
                    "syncControllerParameters time check for: %s. Now: %s.  LastScanned %s Adjusted lastScanned %s On Thread: %s",
                    coolerName,
                    uploader.currentTimeMillis(),
                    coolerEntity.lastScanTimeUtc,
                    coolerEntity.lastScanTimeUtc  + (TimeUtils.getLocalOffset(coolerEntity.lastScanTimeUtc) * 1000),
                    ThreadInfo.describeThread()
                )

                // Only sync when the last scan is recent or the cooler is connected
                if (uploader.currentTimeMillis() - coolerEntity.lastScanTimeUtc < 30000 || coolerEntity.isConnected) {
                    // Register names are the keys of the cooler's register map, and SCS coolers
                    // leave out SET_SM_STATE.
                    val groups = coolerRegisterStore.deleteRegister(coolerName)

                    val list: MutableList<String> = ArrayList()
                    for (setting in groups.keys) {
                        if (coolerEntity.productId == Scst_Product.SCS) {
                            if (setting == SettingKey.SET_SM_STATE.toString()) {
                                continue
                            }
                        }
                        list.add(setting)
                    }

                    for (setting in list) {
                        timber.log.Timber.Forest.i(
                            "PARAMS Reading %s %s.  On Thread: %s",
                            coolerName,
                            setting,
                            ThreadInfo.describeThread()
                        )
                    }

                    try {
                        repository.readParameters(
                            coolerName,
                            list,
                            // -1 for urgent requests, 0 otherwise
                            if (urgent) -1 else 0,
                            object : CoolerCommandHandler {
                                // Both handler methods report the entity loaded before the read,
                                // not a reloaded one; only the ScstException2 path reloads it.
                                override suspend fun sendCommand(name: String?, parameters: List<CoolerDataItem>, size: Int) {
                                    timber.log.Timber.Forest.i(
                                        "Sent command to Update Controller Parameter for %s. On Thread: %s",
                                        coolerName,
                                        ThreadInfo.describeThread()
                                    )
                                    onOutletUpdated(coolerEntity)
                                }

                                override suspend fun handleEvent(event: SCSCoolerCommunicationEvent, e: ScsException?) {
                                    timber.log.Timber.Forest.e(e)
                                    onOutletUpdated(coolerEntity)
                                }

                            }
                        )
                    } catch (e: ScstException2) {
                        timber.log.Timber.Forest.e(e)
                        val reloaded = settingsRepository.findByKeyRaw(coolerName)
                        if (reloaded != null) {
                            onOutletUpdated(reloaded)
                        }
                    }
                }
            }
        }
    }

    override fun updateCoolerId(coolerName: String, assetNumber: String): Scst_TrackResponse<*> {
        // Unlike most methods here, an invalid name gives a failed response with code 16 instead
        // of a thrown exception. A SUCCESS response carries the Boolean from registerAssetAsync,
        // which is false when no cooler is stored under the name.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking if (!isCoolerNameValid(coolerName)) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        16,
                        context.getString(R.string.scst_invalid_cooler_name)
                    )
                )
            } else {

                val result = registerAssetAsync(coolerName, assetNumber, false)
                return@runBlocking TrackResponseImpl(Scst_ResponseStatus.SUCCESS, result)
            }
        }
    }


    override fun updateCoolerModel(coolerName: String, modelName: String): Scst_TrackResponse<*> {
        // Same shape as updateCoolerId, but the model name is resolved to an object id where
        // possible.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking if (!isCoolerNameValid(coolerName)) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        16,
                        context.getString(R.string.scst_invalid_cooler_name)
                    )
                )
            } else {
                val result = registerModelAsync(coolerName, modelName, false)
                return@runBlocking TrackResponseImpl(Scst_ResponseStatus.SUCCESS, result)
            }
        }
    }

    override fun updateOemSerial(coolerName: String, serial: String): Scst_TrackResponse<*> {
        // Same shape as updateCoolerId, but the OEM serial number is stored.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking if (!isCoolerNameValid(coolerName)) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        16,
                        context.getString(R.string.scst_invalid_cooler_name)
                    )
                )
            } else {
                val result = registerSerialAsync(coolerName, serial, false)
                return@runBlocking TrackResponseImpl(Scst_ResponseStatus.SUCCESS, result)
            }
        }
    }

    override fun updateUserAccount(
        initialisationCode: String,
        userName: String,
        emailAddress: String,
        phoneNumber: String,
        password: CharArray
    ): Scst_TrackResponse<*> {
        // Without network, code 6 is returned. An uninitialised track runs initialise() first. The
        // caller then blocks on updateAccount, and any result other than UPDATE_OK gives code 33.
        if (cacheRepository.isNetworkAvailable) {
            if (!isInitialized()) {
                initialise()
            }
            val result: UpdateResult = runBlocking {
                activation.updateAccount(initialisationCode, userName, emailAddress, phoneNumber, password)
            }
            when (result) {
                UpdateResult.UPDATE_OK -> return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
                else -> return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        33,
                        context.getString(R.string.scst_account_update_failed)
                    )
                )
            }
        }

        return TrackResponseImpl(
            Scst_ResponseStatus.FAILED,
            ScstException2(
                6,
                context.getString(R.string.scst_no_network_connection)
            )
        )
    }

    private fun v(what: Int, data: Bundle?) {
        // 1001 goes to CoolerEventReceiver and 1002 to CoolerDataItemsReceiver, both on the
        // Default dispatcher; any other code does nothing.
        when (what) {
            1001 -> scope.launch(Dispatchers.Default) {
                CoolerEventReceiver(data, this@ScstTrackImpl)()
            }
            1002 -> scope.launch(Dispatchers.Default) {
                CoolerDataItemsReceiver(data, this@ScstTrackImpl)()
            }
        }
    }


    override fun getCoolerHistoricalValues(
        coolerName: String,
        startDate: Date,
        endDate: Date,
        selectedCoolerStatistic: Scst_CoolerStatisticTypes
    ): Scst_TrackResponse<*> {
        // Wraps the single statistic in an array and blocks on the array overload, so the result
        // and error codes are the same as for that overload.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking getCoolerHistoricalValues(
                coolerName,
                startDate,
                endDate,
                arrayOf(selectedCoolerStatistic)
            )
        }
    }

    override fun forgotPin(): Scst_TrackResponse<*>? {
        // Always returns null.
        return null
    }


    /**
     * Applies the given soft modes to a cooler by queueing the register writes configured for each mode,
     * then records a parameter update event for the cooler.
     */
    suspend fun setSoftModes(name: String, softModes: List<String>) {
        var cooler: CoolerEntity? = null
        var modelCode: String? = null
        var modelRevision: String? = null

        /* Look up the cooler and its model */
        withContext(Dispatchers.IO) {
            // An unknown cooler ends the method without error. A model that cannot be found throws
            // code 17, and in that case no register is written.
            cooler = settingsRepository.findByKeyRaw(name)
            val found = cooler ?: return@withContext
            val model = when (val result = syosRepository.getCoolerByName(found.modelId)) {
                is Result.Success -> result.value
                is Result.Failure -> null
            }
            if (model == null) {
                val message = String.format(context.getString(R.string.scst_cooler_model_not_found), modelCode)
                throw ScsEx(17, message)
            }
            modelCode = model.modelName
            modelRevision = model.modelAncestors
        }

        val foundCooler = cooler ?: return

        withContext(Dispatchers.IO) {
            // The settings groups are keyed by soft mode id. A failed lookup is logged and leaves
            // an empty map, so soft modes are still checked for support but none of them writes a
            // register.
            val registersBySoftMode = when (val result = stateStore.sendCommand(
                foundCooler.productId.value,
                foundCooler.productRev,
                foundCooler.controllerCodeRevision,
                modelCode ?: "",
                modelRevision ?: ""
            )) {
                is Result.Success -> result.value
                is Result.Failure -> {
                    AppLog.e(result.throwable)
                    emptyMap()
                }
            }

            for (softMode in softModes) {
                // Soft modes are handled in list order. The first one the model does not support
                // throws code 22, and the registers of earlier soft modes stay written.
                val supportedSoftMode = when (val result = dataSource.updateCooler(modelCode ?: "", modelRevision ?: "", softMode)) {
                    is Result.Success -> result.value
                    is Result.Failure -> null
                }
                if (supportedSoftMode == null) {
                    val message = String.format(context.getString(R.string.scst_softmode_not_supported), softMode)
                    throw ScsEx(22, message)
                }

                val registers = registersBySoftMode[softMode]
                if (registers != null) {
                    for (register in registers) {
                        val command = withContext(Dispatchers.Default) {
                            coolerRegisterStore.findRegisterNames(name, register.commandName)
                        }
                        /* Read-only registers are not written */
                        if (command != null && register.access != "r") {
                            AppLog.debug("REGISTERS. " + register.commandName + " " + register.commandValue + " Rounded: "
                                    + register.commandValue.toDouble().roundToInt() + "  On Thread: %s", ThreadInfo.instance.describeThread())
                            // The value written is the command value rounded to an Int, so "4.6"
                            // becomes 5. Registers unknown for this cooler are skipped with a log
                            // line.
                            coolerRegisterStore.updateRegister(
                                name,
                                register.commandName,
                                register.commandValue.toDouble().roundToInt(),
                                uploader.currentTimeMillis()
                            )
                            // Writing SET_SM_STATE also sets DISPLAY_LEDS to 0.
                            if (register.commandName.equals(CommandName.SET_SM_STATE.toString(), ignoreCase = true)) {
                                coolerRegisterStore.updateRegister(name, CommandName.DISPLAY_LEDS.toString(), 0, uploader.now())
                            }
                        } else {
                            AppLog.i("SOFT_MODE: scsCommandsForCooler NULL for cooler %s soft mode: %s. On Thread: %s",
                                name, softMode, ThreadInfo.instance.describeThread())
                        }
                    }
                }
                AppLog.i("SOFT_MODE: Set cooler soft mode %s mode: %s. On Thread: %s", name, softMode, ThreadInfo.instance.describeThread())
            }
        }

        withContext(Dispatchers.IO) {
            // One parameter-update event is logged for the cooler after all soft modes are
            // handled; the asset name falls back to the cooler name.
            locationRepository.insertCoolerEvent(
                foundCooler.coolerId,
                name,
                foundCooler.nonBlankBottlerAssetName ?: name,
                -1,
                String.format("About to update parameters for: %s", name),
                false,
                uploader.currentTimeMillis()
            )
        }
    }

    /**
     * Returns a listener that resets the stored state of the named cooler when notified.
     */
    fun resetStateListener(name: String): StringCallback = object : StringCallback {
        // The cooler is chosen by the name captured when the listener was built, not by the value
        // passed to onResult. Its stored state becomes IdleState on IO.
        override fun onResult(value: String) {
            scope.launch(Dispatchers.IO) {
                settingsRepository.updateWithParam(name, ControllerState.IdleState)

            }
        }
    }

    /**
     * Notifies all registered callbacks that store hours were set.
     */
    suspend fun notifyStoreHoursSet(hours: Scst_CoolerStoreHours) {
        withContext(Dispatchers.Main) {
            // Every callback is told the hours together with a fixed success flag of true.
            for (callback in callbacks) {
                callback.onSetStoreHours(hours, true)
            }
        }
    }

    /**
     * Loads the alarm history of the named cooler.
     */
    private suspend fun fetchAlarmHistory(name: String, history: MutableList<CoolerAlarm>) {
        withContext(Dispatchers.IO) {
            AppLog.i("getAlarmHistory.  On Thread: %s", ThreadInfo.instance.describeThread())
            // Alarms are appended to the caller's list in the order fetched. An unknown cooler
            // passes a null coolerId to fetchLifetimeCounts.
            for (alarm in eventHistoryRepository.fetchLifetimeCounts(settingsRepository.findByKeyRaw(name)?.coolerId)) {
                history.add(CoolerAlarm(alarm.alarmValue, alarm.localTimestamp))

            }
            AppLog.i("getAlarmHistory - got data.  On Thread: %s", ThreadInfo.instance.describeThread())
        }
    }
    /** The track service reports a cooler's processing state; the app hears it on the main thread. */
    override fun onCoolerFound(state: CoolerTrackState) {
        // The snapshot is built on the calling thread. An eventTypeId code that matches no
        // processing state gives UNIDENTIFIED.
        val processingState = CoolerProcessingStatus(
            state.coolerName,
            state.bottlerAssetName,
            state.isCurrentlyProcessing,
            state.lastProgressWasError,
            state.lastProgressMessage,
            state.lastProgressPercentage,
            state.haveLocationToday,
            state.lastConnectionStartTime,
            state.lastProgressTime,
            Scst_CoolerTrackProcessingState.values().firstOrNull { it.value == state.eventTypeId.code } ?: Scst_CoolerTrackProcessingState.UNIDENTIFIED,
            state.isCurrentlyConnected,
        )
        scope.launch(Dispatchers.Main) {
            for (callback in callbacks) {
                callback.onCoolerStateChange(processingState)
            }
        }
    }

    /** Registers a new outlet in the cloud (kept locally, unsynced, when the cloud cannot be reached). */
    override fun createOutlet(name: String, type: String): Scst_TrackResponse<*> = runBlocking(Dispatchers.IO) {
        // The activation code and device id are sent along with the app type, outlet type and
        // name, and the result goes through toOutletResponse.
        toOutletResponse(accessService.registerDevice(appType, type, name, activation.activationCode, activation.localDeviceId.toCharArray()))
    }

    /** Renames or retypes a stored outlet, in the cloud first and then locally. */
    override fun updateOutlet(outletId: String, name: String, type: String): Scst_TrackResponse<*> = runBlocking(Dispatchers.IO) {
        toOutletResponse(accessService.createOutlet(type, name, activation.activationCode, outletId))
    }

    // A successful Boolean result becomes the response value, and any failure becomes code 14 with
    // the outlet failure text.
    private fun toOutletResponse(result: Result<Boolean>): Scst_TrackResponse<*> = when (result) {
        is Result.Success -> TrackResponseImpl(Scst_ResponseStatus.SUCCESS, result.value)
        is Result.Failure -> TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException(14, context.getString(ResourceIds.coolerOutletFailed)))
    }

    /**
     * Looks up the identifiers of the stored cooler with the given id and the serial number patterns
     * of its model; the callbacks are told the result, or that none could be found.
     */
    override fun getUnclaimedCoolerDetails(outletId: String) {
        scope.launch(Dispatchers.IO) {
            // The outletId parameter is used as the key for the stored cooler lookup. An unknown
            // key tells the callbacks of the failure on the main thread. Otherwise a missing
            // serial, asset name or model id is passed as an empty string.
            val cooler = settingsRepository.findByKeyRaw(outletId)
            if (cooler == null) {
                withContext(Dispatchers.Main) { notifyUnclaimedCoolerIdentifiersFailed(outletId) }
                return@launch
            }
            updateUnclaimedCoolerIdentifiers(
                CoolerIdentifiers(cooler.scsCoolerName, cooler.oemSerialNumber ?: "", cooler.nonBlankBottlerAssetName ?: "", cooler.modelId ?: "", cooler.productId.value, cooler.controllerCodeRevision)
            )
        }
    }
}

