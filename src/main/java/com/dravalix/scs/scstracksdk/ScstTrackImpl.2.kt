package com.dravalix.scs.scstracksdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.access.AppAccessProvider
import app.access.LookupUseCase
import app.access.SetCoolerOutletUseCase
import app.access.SoftModeLookupUseCase
import app.access.StartServiceUseCase
import app.alarm.SoftAlarmCondition
import app.devicestatus.DeviceStatusLogRepository2
import app.scs.convert.SetUtils
import app.scs.convert.StoreHourMappers
import com.dravalix.scs.scstracksdk.workers.DeleteFcmTokenWorker
import com.dravalix.scs.scstracksdk.workers.UploadFcmTokenWorker
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class ScstTrackImpl(
    context: Context,
    appType: Scst_TrackAppTypes,
    activationCode: CharArray,
    mode: Int,
    statisticsToRetain: Set<StatisticType>,
    eventsToRetain: Set<CsetEventType>,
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
    private val setCoolerOutletUseCase: SetCoolerOutletUseCase,
    startServiceUseCase: StartServiceUseCase,
    private val getSoftModesForCoolerUseCase: SoftModeLookupUseCase,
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
), Scst_Track, SoftAlarmCondition.CoolerEventListener {

    // Receives the value read back for a requested cooler setting.
    private interface SoftAlarmCallback {
        fun onResult(value: String)
    }

    // Built with this class as its listener and a Handler on the main looper.
    private val snapshotChange: SoftAlarmCondition = SoftAlarmCondition(this, Handler(Looper.getMainLooper()))
    private val bundleSlots: MutableLiveData = MutableLiveData()
    private val stateBus: MutableMap<String, Scst_Cooler> = HashMap()
    // Backed by a ConcurrentHashMap so listeners can be added or removed while putTime or
    // putExpanded iterates over them.
    private val onContext: MutableSet<Scst_OnSyncFcmTokenListener> = SetUtils.newSetFromMap(ConcurrentHashMap())
    private val onCancel: MutableSet<Scst_OnTogglePushNotificationSupportedListener> = SetUtils.newSetFromMap(ConcurrentHashMap())

    // Reacts to changes of the stored settings.
    private val contextHolder: SettingsEditor = object: SettingsEditor {

        override fun putText(sharedPrefsFileSuffix: String, value: String) {
            setCoolerName(value)
        }

        override fun clearSlot(sharedPrefsFileSuffix: String) {

        }

        override fun clearValue(sharedPrefsFileSuffix: String) {

        }

        override fun putFlag(sharedPrefsFileSuffix: String, type: Boolean) {
            setForcedUploadOverWiFiOnly(type)
        }

        override fun putLocked(sharedPrefsFileSuffix: String, type: Boolean) {

        }

        override fun putVisible(sharedPrefsFileSuffix: String, type: Boolean) {
            setSyosDataCollectionEnabled(type)
        }

        override fun clearTag(sharedPrefsFileSuffix: String) {
            // Refreshes only once the track is INITIALISED; a change that arrives earlier is
            // dropped here, not queued. Unlike the other refresh handlers, this one also announces
            // the scan state on the main thread.
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.refresh(true)
                trackSDKCoroutineScope.launch(Dispatchers.Main) {
                    NotifyScanStateTask(this@ScstTrackImpl)
                }
            }
        }

        override fun clearName(sharedPrefsFileSuffix: String) {
            initialise()
        }

        // True enqueues each token worker only if its pending flag is set; false cancels both
        // whatever the flags say. Listeners are told in both cases, after the workers are handled.
        override fun putExpanded(sharedPrefsFileSuffix: String, value: Boolean) {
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
            onCancel.forEach { it.onToggle(value)  }
        }

        override fun clearKey(sharedPrefsFileSuffix: String) {
            OperationStateExtensionImpl(Scst_OperationState.SETTINGS_UPDATED, "Log view permission updated", false)
                    .also { trackSDKCoroutineScope.launch(Dispatchers.Main) { NotifyOperationStateTask(this@ScstTrackImpl, it) } }
        }

        override fun putItem(sharedPrefsFileSuffix: String, type: Boolean) {

        }

        override fun clearOwner(sharedPrefsFileSuffix: String) {
            OperationStateExtensionImpl(Scst_OperationState.SETTINGS_UPDATED, "User role updated", false)
                    .also { trackSDKCoroutineScope.launch(Dispatchers.Main) { NotifyOperationStateTask2(this@ScstTrackImpl, it) } }
        }

        override fun clearTarget(sharedPrefsFileSuffix: String) {
            trackSDKCoroutineScope.launch(Dispatchers.Main) {
                NotifySettingChangeTask(this@ScstTrackImpl)
            }
        }

        override fun clearItem(sharedPrefsFileSuffix: String) {
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.refresh(true)
            }
        }

        override fun putEnabled(sharedPrefsFileSuffix: String, type: Boolean) {
            // The state is CHECKIN_COMPLETED for either value; only the last argument changes, and
            // it carries the inverse of type.
            TrackServiceStateExtensionImpl(Scst_TrackServiceState.CHECKIN_COMPLETED, "Check in completed", !type)
                    .also { trackSDKCoroutineScope.launch(Dispatchers.Main) { NotifyTrackServiceStateTask(this@ScstTrackImpl, it) } }
        }

        override fun putRequired(sharedPrefsFileSuffix: String, type: Boolean) {
            setIBeaconDataCollectionEnabled(type)
        }

        override fun putTime(sharedPrefsFileSuffix: String, type: Long?) {
            // A null time reaches no listener.
            type?.let { input -> onContext.forEach { it.onSync(input) } }
        }

        override fun clearHolder(sharedPrefsFileSuffix: String) {
            updateConnectionFilters()
        }

        override fun clearRef(sharedPrefsFileSuffix: String) {
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.refresh(true)
            }
        }

        override fun clearFlag(sharedPrefsFileSuffix: String) {
            if (settingsRepo != null && trackState?.trackState == Scst_TrackState.INITIALISED) {
                settingsRepo?.refresh(true)
            }
        }

        override fun putWritable(sharedPrefsFileSuffix: String, type: Boolean) {
            setMultiBottlerEnabled(type)
        }

        override fun putSelected(sharedPrefsFileSuffix: String, type: Boolean) {

        }

        override fun clearGroup(sharedPrefsFileSuffix: String) {
            updateConnectionFilters()
        }
    }

    // Runs after every property initializer above it, so snapshotChange, the listener sets and
    // contextHolder already exist when initialiseSdk starts.
    init {
        initialiseSdk()
    }

    // An exception from requestPasswordReset reaches the caller before anything is posted; only a
    // complete result is delivered, and it is delivered on the main thread.
    private suspend fun fetchStoreHours(coolerName: String) {
        val r = scannerStore.requestPasswordReset(coolerName)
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

    // runBlocking holds the calling thread until updateSecret returns, so a main-thread caller
    // stalls for that long. The status is always SUCCESS; a failure from updateSecret leaves
    // runBlocking as a thrown exception, not as a status.
    private fun fetchCoolerStatus(coolerName: String) : Scst_TrackResponse = runBlocking {
        TrackResponseImpl(Scst_ResponseStatus.SUCCESS, coolersRepository.updateSecret(coolerName, activation.activationCode, activation.getLocalDeviceId().toCharArray()))
    }

    // Throws ScstException with code 16 for an invalid name. If no cooler is found, or it is not
    // connected, this returns without ever calling the callback. Otherwise it returns before the
    // read finishes, since the read runs on the IO dispatcher.
    private suspend fun requestCoolerSettings(coolerName: String, callback: SoftAlarmCallback) {
        if (!isCoolerNameValid(coolerName)) {
            val string = context.getString(R.string.scst_invalid_cooler_name)
            throw ScstException(16, string)
        }
        val s = coolersRepository.deleteByKey(coolerName)
        s?.let { connectedCooler ->
            if(connectedCooler.isConnected) {
                // The setting to read depends on the cooler's product
                val key = when(connectedCooler.productId) {
                    Scst_Product.MONITOR -> SettingKey.PRODUCT_OOR_ALARM_ACTIVE_DELAY.toString()
                    Scst_Product.CLICK -> SettingKey.TEMPERATURE_DISPLAY_UNITS.toString()
                    else -> SettingKey.LOGGING_INTERVAL.toString()
                }
                scope.launch(Dispatchers.IO) {
                    bypassDuplicateRequest(connectedCooler, key, coolerName, callback)
                }
            }
        }
    }

    // Converts one entity at a time in list order, so the result lines up index for index with the
    // input; an empty list gives an empty list.
    private suspend fun mapToCoolers(coolerEntities: MutableList<CoolerEntity>) : List<Scst_Cooler> {
        return coolerEntities.map {
            coolerEntity -> buildSnapshot(coolerEntity)
        }
    }
}
