package com.dravalix.scs.scstracksdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.access.AppAccessProvider
import app.access.LookupUseCase
import app.access.StartServiceUseCase
import app.devicestatus.DeviceStatusLogRepository2
import com.dravalix.scs.assettrackle.syos.SyOSControllerView
import com.dravalix.scs.assettrackle.syos.SyOSLocationAcquisitionListener
import com.dravalix.scs.assettrackle.syos.SyOSScannedControllerListener
import com.dravalix.scs.assettrackle.syos.SyOSService
import com.dravalix.scs.assettrackle.syos.SyOSSyncManager
import com.dravalix.scs.assettrackle.syos.SyOSUploadListener
import com.dravalix.scs.assettrackle.syos.SyOSUploadProgress
import com.dravalix.scs.assettrackle.syos.SyOSUploadType
import com.dravalix.scs.assettrackle.syos.bindSyosService
import com.dravalix.scs.scstracksdk.domain.GetAppAccessResponse
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDeviceView
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationAcquisitionListener
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconScanManager
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconScannedDeviceListener
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconService
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadListener
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadProgress
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadType
import com.dravalix.scs.scstracksdk.ibeacon.bindBeaconService
import com.dravalix.scs.scstracksdk.workers.StartServiceWorker
import java.net.URL
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.AppLog

/**
 * The base of the SDK facade: what does not depend on a cooler. It holds the SDK's repositories and
 * settings, the state last reported by the track service and the listeners of the app, binds the
 * track service, and runs the activation, app-access and settings side of [Scst_Track].
 * [ScstTrackImpl] adds the cooler side.
 */
abstract class AbstractTrack(
    val context: Context,
    val appType: Scst_TrackAppTypes,
    val activationCode2: CharArray,
    val historyDaysToRetain: Int,
    val statisticsToRetain: Set<Scst_CoolerStatisticTypes>,
    val eventsToRetain: Set<Int>,
    val debugMode: Boolean,
    val foreground: BooleanResult,
    val bluetoothScanner: FeatureFlag,
    val cacheRepository: NetworkManager,
    val keyManager: CharArrayProvider,
    val settingsRepository: ScsDao,
    val locationRepository: EventDao2,
    val eventsRepository: CoolerTracksService,
    val scheduler: StatisticsStore,
    val eventHistoryRepository: ScsTrackRepository,
    val scannerStore: TrackServerClient,
    val repository: CoolerController,
    val accessService: ScsTrackApi,
    val stateService: CoolerDataSource,
    val coolerRegisterStore: CoolerRegisterStore,
    val syosRepository: CoolerDao,
    val stateStore: ScsDeviceApi,
    val dataSource: CredentialsService,
    val outletService: ServiceApi,
    val activation: MultiBottlerSettingsRepository,
    val deviceStatusRepository: DeviceStatusLogRepository2,
    val uploader: ScanTimer,
    val getAppAccessUseCase: AppAccessProvider,
    val getLookupDataUseCase: LookupUseCase,
    val startServiceUseCase: StartServiceUseCase,
    val commsSDKVersion: String,
    val scope: CoroutineScope,
    val database: EventsDB,
) : Scst_Track {

    /** Told true or false when a step that needs the server has finished. */
    interface DetailsListener {
        fun onChanged(b: Boolean)
    }

    val callbacks: MutableSet<Scst_TrackCallback> = CopyOnWriteArraySet()
    private val logCallbacks: MutableSet<Scst_LogCallback> = CopyOnWriteArraySet()
    private val activationListeners: MutableSet<ActivationListener> = CopyOnWriteArraySet()
    private val activatedBottlersListeners: MutableSet<OnChangeActivatedBottlersListener> = CopyOnWriteArraySet()
    private val trackingPausedListeners: MutableSet<TrackingPausedListener> = CopyOnWriteArraySet()
    private val multiBottlerListeners: MutableSet<OnToggleMultiBottlerEnabledListener> = CopyOnWriteArraySet()
    private val syosCollectionListeners: MutableSet<OnToggleSyosDataCollectionEnabledListener> = CopyOnWriteArraySet()
    private val iBeaconCollectionListeners: MutableSet<OnToggleIBeaconDataCollectionEnabledListener> = CopyOnWriteArraySet()
    private val wifiOnlyListeners: MutableSet<OnToggleForcedUploadingOverWiFiOnlyListener> = CopyOnWriteArraySet()

    // Handed to the iBeacon and SyOS managers once their services are bound.
    val scannedDeviceListeners: MutableSet<IBeaconScannedDeviceListener> = Collections.newSetFromMap(ConcurrentHashMap())
    val locationListeners: MutableSet<IBeaconLocationAcquisitionListener> = Collections.newSetFromMap(ConcurrentHashMap())
    val uploadListeners: MutableSet<IBeaconUploadListener> = Collections.newSetFromMap(ConcurrentHashMap())
    val scanListeners: MutableSet<SyOSScannedControllerListener> = Collections.newSetFromMap(ConcurrentHashMap())
    val syOsLocationListeners: MutableSet<SyOSLocationAcquisitionListener> = Collections.newSetFromMap(ConcurrentHashMap())
    val syOsUploadListeners: MutableSet<SyOSUploadListener> = Collections.newSetFromMap(ConcurrentHashMap())
    internal var iBeaconController: IBeaconScanManager? = null
    var locationService: SyOSSyncManager? = null
    private var iBeaconConnection: ServiceConnection? = null
    private var syOsConnection: ServiceConnection? = null

    // What the track service last reported.
    var trackState: TrackStateImpl? = null
        private set
    /** The last status the track service reported, of any kind. */
    var latestTrackStatus: TrackStatusImpl = TrackStatusImpl(Scst_TrackStatuses.values()[0], "", "", false)
        private set
    private val trackStatuses: MutableMap<Int, Scst_TrackStatus> = ConcurrentHashMap()
    private var bluetoothState: Scst_BluetoothStateExtension? = null
    // Held from the start, before the track service reports: nothing scanned, uploaded or located
    // yet, and location services taken as off until the service sees them on.
    private var locationServiceState: Scst_LocationServiceStateExtension = LOCATION_SERVICES_NOT_SEEN
    private var trackServiceState: Scst_TrackServiceStateExtension? = null
    override var latestScanState: Scst_ScanStateExtension =
        ScanStateExtensionImpl(Scst_ScanState.SCAN_NOT_INITIATED, false, 0, true, false, false, false, 0, 0, false)
    override var latestUploadState: Scst_UploadStateExtension = UploadStateSnapshot(Scst_UploadState.UPLOAD_INITIAL_STATE, "", 0, 0, "", "", false)
    override var latestOperationState: Scst_OperationStateExtension = OperationStateExtensionImpl(Scst_OperationState.SERVICE_WAITING, "", false)
    override var latestLocationState: Scst_LocationStateExtension = NO_LOCATION_YET
    private var authState: Scst_AuthenticationState? = null
    private var dataLoading = false

    var callingAppName: String? = null
        private set
    var callingAppVersion: String? = null
        private set
    var scanCount: Int = 0
        private set
    var isServiceActive = false
    // Read both as a property and as a call.
    @Volatile
    var isInitialized = false
        @JvmName("isInitializedValue") get
        private set

    fun isInitialized(): Boolean = isInitialized

    /** The bound track service; null while it is not bound. */
    @Volatile
    var settingsRepo: SyncSession? = null
        private set
    private var serviceConnection: ServiceConnection? = null

    private val trackServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val session = service as? SyncSession ?: return
            settingsRepo = session
            session.init(
                isFirstRun = !isServiceActive,
                applicationName = callingAppName ?: "",
                bottlerId = activation.bottlerId,
                callingAppType = appType,
                statisticsToRetain = statisticsToRetain.map { it.toString() }.toSet(),
                eventsToRetain = eventsToRetain.map { it.toString() }.toSet(),
                maxActiveCoolers = activation.fetchMaxConcurrentConnections().value,
                coolerEventResultReceiver = coolerHost(),
            )
            // The service tells the app's paused listeners of each pause of tracking and its end.
            session.setLowPowerListeners(setOf(TrackingPausedListener { notifyTrackingPaused(it) }))
            isServiceActive = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            settingsRepo = null
        }
    }

    /** The receiver the track service and the cooler link send their messages to. */
    protected abstract fun coolerHost(): host.CoolerHost

    /** The listener of the settings; registered with [activation] while the SDK runs. */
    protected abstract fun createSyosClient(): SettingsEditor

    // ---------------------------------------------------------------------------------------
    // Start
    // ---------------------------------------------------------------------------------------

    /**
     * Starts the SDK for the calling app: listens to the settings and, once the app is activated,
     * reports INITIALISED (the app shows its main screen) and binds the track service. Before
     * activation the state is ACTIVATION_REQUIRED and nothing that needs a licence runs.
     */
    fun initialise() {
        activation.registerListener(createSyosClient())
        isInitialized = true
        if (activation.isAppActivated) {
            updateTrackState(Scst_TrackState.INITIALISED, true, "ScsTrack initialised", false)
            setAuthState(Scst_AuthenticationState.ACTIVATED, false, "", false)
            scope.launch { startTrackServiceAsync(null) }
            startCollectionServices()
        } else {
            // Also after the last bottler is deactivated: the SDK stands as before activation.
            updateTrackState(Scst_TrackState.INITIALISING, false, "ScsTrack initialising", false)
            setAuthState(Scst_AuthenticationState.ACTIVATION_REQUIRED, true, "", false)
        }
    }

    fun initialize() = initialise()

    /** The cloud session needs the endpoint the company details gave; true once it is known. */
    fun initParse(): Boolean = activation.endpoint.isNotEmpty()

    // ---------------------------------------------------------------------------------------
    // Remote parameter updates
    // ---------------------------------------------------------------------------------------

    /** The remote parameter updates stored in the SDK's database. */
    val remoteParameterUpdateDao: RemoteParameterUpdateDao
        get() = database.remoteParameterUpdateDao()

    val remoteParameterUpdateRepository: RemoteParameterUpdateDao
        get() = remoteParameterUpdateDao

    /** Stores the updates a gateway check-in handed back. */
    internal suspend fun submitTrackStates(updates: List<RemoteParameterUpdate>) {
        updates.forEach { persistRemoteParameterUpdate(it) }
    }

    /**
     * Checks the stored coolers in with their gateways and stores the remote parameter updates
     * the cloud has for them; true when any batch came back.
     */
    suspend fun syncStates(): Boolean = collectStates(ActiveSetCollector(this)(), false)

    /** Checks the given coolers in with their gateways; true when any batch came back. */
    suspend fun collectStates(requests: Set<RemoteParameterRequest>, rethrowErrors: Boolean): Boolean =
        SyncLauncher(requests, rethrowErrors, this)(scope)

    fun setCallingAppName(name: String) {
        callingAppName = name
        activation.setCallingAppName(name)
    }

    fun setCallingAppVersion(version: String?) {
        callingAppVersion = version
        activation.callingAppVersion = version ?: ""
    }

    fun setScanCount(versionCode: Int) {
        scanCount = versionCode
    }

    fun getVersionInfo(): String = "ScsTrack ${context.getPackageInfoCompat().versionName}, ScsCommunication $commsSDKVersion"

    // ---------------------------------------------------------------------------------------
    // State reported to the app
    // ---------------------------------------------------------------------------------------

    fun updateTrackState(state: Scst_TrackState, notify: Boolean, description: String, isError: Boolean) {
        val newState = TrackStateImpl(state, description, isError)
        trackState = newState
        if (notify) {
            scope.launch(Dispatchers.Main) { callbacks.forEach { it.onScsTrackStateChanged(newState) } }
        }
    }

    fun setAuthState(state: Scst_AuthenticationState, notify: Boolean, description: String, isError: Boolean) {
        authState = state
        AppLog.info("Authentication state %s: %s", state, description)
        if (notify) {
            notifyAuthenticationListeners(state)
        }
    }

    fun notifyAuthenticationListeners(state: Scst_AuthenticationState) {
        authState = state
        scope.launch(Dispatchers.Main) {
            activationListeners.forEach { it.onResult(state) }
            callbacks.forEach { it.onAuthenticationStateChange(state) }
        }
    }

    open fun notifyAuthenticationState(authenticationState: Scst_AuthenticationState, message: String) {
        setAuthState(authenticationState, true, message, true)
    }

    fun updateBluetoothState(state: Scst_BluetoothStateExtension) {
        bluetoothState = state
        updateTrackStatus(Scst_TrackStatuses.values()[0], state.description, state.isError)
    }

    fun setLocationServiceState(state: Scst_LocationServiceStateExtension) {
        locationServiceState = state
    }

    fun updateLocationServicesStatus(state: Scst_LocationServiceStateExtension) {
        updateTrackStatus(Scst_TrackStatuses.values()[Scst_TrackStatuses.values().size - 1], state.description, state.isError)
    }

    fun updateTrackServiceStatus(state: Scst_TrackServiceStateExtension) {
        trackServiceState = state
    }

    private fun updateTrackStatus(id: Scst_TrackStatuses, description: String, isError: Boolean) {
        val status = TrackStatusImpl(id, description, description, isError)
        latestTrackStatus = status
        trackStatuses[id.ordinal] = status
        scope.launch(Dispatchers.Main) { callbacks.forEach { it.onScsTrackStatusChanged(HashMap(trackStatuses)) } }
    }

    fun notifyScanState(info: ScanStateInfo) {
        val state = ScanStateExtensionImpl(
            info.scanState, info.isHoldOffActivated, info.nextValidConnectionTime, info.isBackgroundScan, info.backgroundFilterDisabled,
            info.isScanAnytime, info.isCurrentTimeValid, info.nextScanTime, info.wakeUpWaitTime, info.isError,
        )
        latestScanState = state
        scope.launch(Dispatchers.Main) { callbacks.forEach { it.onScanStateChanged(state) } }
    }

    fun notifyUploadState(uploadState: UploadState) {
        val state = UploadStateSnapshot(
            uploadState.eventTypeId, uploadState.description, uploadState.recordCount, uploadState.progressCount,
            uploadState.displayName, uploadState.errorMessage, uploadState.isError,
        )
        latestUploadState = state
        scope.launch(Dispatchers.Main) { callbacks.forEach { it.onUploadStateChange(state) } }
    }

    fun notifyOperationState(state: Scst_OperationState, description: String, isError: Boolean) {
        val extension = OperationStateExtensionImpl(state, description, isError)
        latestOperationState = extension
        scope.launch(Dispatchers.Main) { callbacks.forEach { it.onOperationStateChange(extension) } }
    }

    fun notifyLocationState(state: Scst_LocationState, description: String, isError: Boolean) {
        val extension = LocationStateExtensionImpl(state, description, isError)
        latestLocationState = extension
        scope.launch(Dispatchers.Main) { callbacks.forEach { it.onLocationStateChange(extension) } }
    }

    fun notifyDataLoadState(loading: Boolean) {
        dataLoading = loading
        if (!loading) {
            scope.launch(Dispatchers.Main) { callbacks.forEach { it.onReferenceDataUpdated() } }
        }
    }

    /** Tells the app's callbacks (or only [targets], a newly registered one) everything known so far. */
    fun notifyAllStates(targets: Collection<Scst_TrackCallback> = callbacks) {
        trackState?.let { s -> targets.forEach { it.onScsTrackStateChanged(s) } }
        authState?.let { s -> targets.forEach { it.onAuthenticationStateChange(s) } }
        bluetoothState?.let { s -> targets.forEach { it.onBluetoothStateChange(s) } }
        targets.forEach { it.onLocationServicesStateChange(locationServiceState) }
        trackServiceState?.let { s -> targets.forEach { it.onScsTrackServiceStateChanged(s) } }
        targets.forEach { it.onScanStateChanged(latestScanState) }
        targets.forEach { it.onUploadStateChange(latestUploadState) }
        targets.forEach { it.onOperationStateChange(latestOperationState) }
        targets.forEach { it.onLocationStateChange(latestLocationState) }
    }

    fun isTrackStatusOk(): Boolean = bluetoothState?.let { !it.isError } ?: false

    override val locationServicesState: Scst_LocationServiceStateExtension
        get() = locationServiceState

    override val trackStatus: Map<Int, Scst_TrackStatus>
        get() = HashMap(trackStatuses)

    override val trackingPausedInfo: TrackingPausedInfo
        get() = settingsRepo?.trackingPausedInfo
            ?: if (activation.isScanRemotePaused) TrackingPausedInfo(true, activation.pauseTrackUntilUtcTimeMillis) else TrackingPausedInfo.resumed

    // ---------------------------------------------------------------------------------------
    // Activation and app access (the licence server decides; nothing here grants access)
    // ---------------------------------------------------------------------------------------

    /** True while at least one bottler is activated on this device. */
    fun isCollectionActive(): Boolean = activation.isAppActivated

    override val activatedBottlers: List<ActivatedBottlerInfo>
        get() = blockingActivatedBottlers()

    fun blockingActivatedBottlers(): List<ActivatedBottlerInfo> =
        activation.activeBottlerIds().mapNotNull { id ->
            activation.findActiveRepo(id)?.let { ActivatedBottlerInfo(id, it.bottlerName) }
        }

    override val bottlerName: String
        get() = activation.bottlerName

    /**
     * Opens the activation of a bottler with the code the licence server issued. An empty code
     * shows the activation screen; any other code goes to the server, whose answer is handled by
     * [processActivationResponse].
     */
    override fun startActivation(activationCode: String) {
        if (activationCode.isBlank()) {
            onEmptyActivationCode()
            return
        }
        val code = activationCode.toCharArray()
        val task = ActivationTask(object : ActivationTask.ActivationCallback {
            override fun onResult(response: String?) {
                if (response == null) {
                    notifyAuthenticationState(Scst_AuthenticationState.ACTIVATION_FAILED, context.getString(ResourceIds.activationFailed))
                } else {
                    processActivationResponse(response, code)
                }
            }
        })
        task.execute(activationUrl(), activation.localDeviceId, activationCode, activation.appId, String(activation.appSigKey), appType.toString())
    }

    /**
     * Asks the bottler's server for the company details of an activation code; the listener hears
     * whether the endpoint is now known.
     */
    fun fetchCompanyDetails(code: CharArray, listener: DetailsListener) {
        val settings = activation.activeBottlerIds().mapNotNull { activation.findActiveRepo(it) }
            .firstOrNull { it.activationCode == String(code) } ?: activation
        scope.launch(Dispatchers.IO) { companyDetailsFetch(settings, code, listener) }
    }

    /** Shows the activation screen of the SDK. */
    abstract fun onEmptyActivationCode()

    /** The licence server's activation function, on the activation server the setting names. */
    private fun activationUrl(): String = activationServer("https://activation-server.example/parse/functions") + "/activateAppV2"

    /** Asks the licence server whether this device may still work for the bottler. */
    suspend fun getAppAccess(bottlerId: Int): GetAppAccessResponse {
        val result = getAppAccessUseCase.getAppAccess(bottlerId)
        if (result.isLeft) {
            return GetAppAccessResponse(false, context.getString(ResourceIds.couldNotConnectToServer))
        }
        return (result as Either.Right<*, *>).value as GetAppAccessResponse
    }

    suspend fun callGetAppAccess(): List<Pair<Int, GetAppAccessResponse>> =
        activation.activeBottlerIds().map { it to getAppAccess(it) }

    /** Each bottler the server no longer grants is deactivated on this device. */
    suspend fun handleAppAccessResponse(responses: List<Pair<Int, GetAppAccessResponse>>) {
        responses.forEach { (bottlerId, access) -> checkActivationState(access, bottlerId) }
    }

    /**
     * A refused access deactivates the bottler locally and tells the app; a granted one changes
     * nothing.
     */
    suspend fun checkActivationState(appAccess: GetAppAccessResponse, bottlerId: Int?) {
        if (appAccess.isGranted) return
        deactivateDevice(bottlerId)
    }

    /** Deactivates the bottler on this device (all bottlers' default one for null). */
    suspend fun deactivateDevice(bottlerId: Int?) {
        val deactivated = activation.deactivateBottler(bottlerId, activation.findActivationCode(bottlerId), true)
        if (deactivated) {
            notifyAuthenticationListeners(Scst_AuthenticationState.DEACTIVATED)
            notifyActivatedBottlersChanged()
            if (!activation.isAppActivated) {
                stopScanning()
            }
        } else {
            notifyAuthenticationListeners(Scst_AuthenticationState.DEACTIVATION_FAILED)
        }
    }

    override fun deactivate(scstBottler: Int?) {
        scope.launch(Dispatchers.IO) {
            activation.findActiveRepo(scstBottler)?.let { repo ->
                if (repo.deactivateApp(repo.activationCode, false)) {
                    deactivateDevice(scstBottler)
                } else {
                    notifyAuthenticationListeners(Scst_AuthenticationState.DEACTIVATION_FAILED)
                }
            }
        }
    }

    override fun deactivateBottlerLocally(scstBottler: Int?) {
        scope.launch(Dispatchers.IO) { deactivateDevice(scstBottler) }
    }

    fun notifyActivatedBottlersChanged() {
        val bottlers = blockingActivatedBottlers()
        scope.launch(Dispatchers.Main) { activatedBottlersListeners.forEach { it.onChange(bottlers) } }
    }

    fun cancelPendingScans() {
        activation.holdoffScanUntilTime = 0
        activation.setNextScanTime(0)
    }

    /** Location is read again from scratch after a change of bottlers. */
    fun resetLocationState() {
        latestLocationState = NO_LOCATION_YET
        locationServiceState = LOCATION_SERVICES_NOT_SEEN
    }

    /** Starts the track service for a new bottler (or for all, with null). */
    suspend fun startTrackServiceAsync(newBottlerId: Int?) {
        startServiceUseCase.startService(
            StartServiceUseCase.Params(
                if (newBottlerId == null) "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START" else "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START",
                foreground.value,
                newBottlerId,
            )
        )
        bindTrackService()
        notifyActivatedBottlersChanged()
    }

    private fun bindTrackService() {
        if (serviceConnection != null) return
        serviceConnection = trackServiceConnection
        context.bindService(Intent(context, TrackService::class.java), trackServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /** Keeps the track service coming back while the app is activated (the worker restarts it). */
    fun ensureStartServiceWorker() {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "StartServiceWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(StartServiceWorker::class.java, 21, TimeUnit.MINUTES).build(),
        )
    }

    /** Scans again: the remote pause is lifted and a scan started at once. */
    fun resetTracking() {
        activation.setScanRemotePause(false)
        cancelPendingScans()
        settingsRepo?.startManualScan(null) ?: scope.launch { startTrackServiceAsync(null) }
    }

    /** Stops the scanning of the track service and lets go of it. */
    fun stopScanning() {
        activation.setScanRemotePause(true)
        settingsRepo?.stop()
        serviceConnection?.let {
            try {
                context.unbindService(it)
            } catch (e: IllegalArgumentException) {
                AppLog.error(e)
            }
        }
        serviceConnection = null
        settingsRepo = null
    }

    override fun abortCurrentTrack() {
        settingsRepo?.clearCoolerSessions()
        settingsRepo?.sendNotCompleteEvents()
    }

    override fun restartBluetoothScanner() {
        settingsRepo?.restartBluetoothScanner()
    }

    override fun startManualConnection(): Boolean = startManualConnection(null)

    override fun startManualConnection(coolerGuid: String?): Boolean {
        if (coolerGuid != null && settingsRepo != null) {
            settingsRepo?.onCoolerSelected(coolerGuid)
        }
        return runBlocking { StartManualConnectionTask(this@AbstractTrack)() }
    }

    override fun setDontTrackList(dontTrackList: Set<String>) {
        activation.dontTrackControllerIds = dontTrackList
        settingsRepo?.setDontTrackList(dontTrackList)
    }

    // ---------------------------------------------------------------------------------------
    // The cloud session of each bottler
    // ---------------------------------------------------------------------------------------

    /** What a cloud call of the bottler (the default one for null) authenticates with. */
    fun getAuthInfoFor(accessId: Int?): CloudAuthenticationInfo? {
        val settings = (if (accessId == null) activation else activation.findActiveRepo(accessId)) ?: return null
        if (settings.endpoint.isEmpty()) return null
        return CloudAuthenticationInfo(
            settings.appId,
            settings.installationId ?: "",
            settings.activationCode,
            settings.localDeviceId,
            appType.toString(),
            settings.endpoint,
            settings.sessionToken,
        )
    }

    /** The server ended the session (code 209): the app access decides whether the bottler stays. */
    suspend fun onInvalidSession(appId: Int?) {
        val bottlerId = appId ?: activation.bottlerId
        checkActivationState(getAppAccess(bottlerId), bottlerId)
    }

    // ---------------------------------------------------------------------------------------
    // Settings
    // ---------------------------------------------------------------------------------------

    override fun <T : Scst_Settings> getSetting(settingType: Scst_SettingTypes): T? {
        @Suppress("UNCHECKED_CAST")
        return SettingMapper.INSTANCE.createSetting(settingType, activation, uploader.now()) as T?
    }

    override val availableSettings: Map<Int, Scst_Settings>
        get() {
            val now = uploader.now()
            return Scst_SettingTypes.values().mapNotNull { type ->
                // A setting whose stored value lies outside its range is left out, not the whole list.
                runCatching { SettingMapper.INSTANCE.createSetting(type, activation, now) }.getOrNull()?.let { type.value to it }
            }.toMap()
        }

    override fun <T> updateSetting(settingType: Scst_SettingTypes, newSettingValue: T): Boolean {
        val current = SettingMapper.INSTANCE.createSetting(settingType, activation, uploader.now())
        if (current?.settingPermission != Scst_SettingPermissions.READ_WRITE) return false
        val updated = runBlocking { settingUpdater(settingType, newSettingValue) }
        if (updated) {
            scope.launch(Dispatchers.Main) { callbacks.forEach { it.onSettingChange(settingType) } }
        }
        return updated
    }

    override val isSettingsEnabled: Boolean
        get() = activation.fetchShowSettings().value

    override var scanAnytime: Boolean
        get() = activation.scanAnytime
        set(value) {
            activation.scanAnytime = value
        }

    override var scanFromHourOfDay: Int
        get() = hourOf(activation.getFromScanTime(uploader.now()))
        set(value) = activation.setFromScanTime(atHour(value))

    override var scanToHourOfDay: Int
        get() = hourOf(activation.getToScanTime(uploader.now()))
        set(value) = activation.setToScanTime(atHour(value))

    private fun hourOf(time: Long): Int = Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.HOUR_OF_DAY)

    private fun atHour(hour: Int): Long = Calendar.getInstance().apply {
        timeInMillis = uploader.now()
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    override var disallowBtConnections: Boolean
        get() = activation.disallowBtConnections
        set(value) {
            activation.disallowBtConnections = value
        }

    override var uploadOverWiFiOnly: Boolean
        get() = activation.localOptionUploadOverWiFiOnly
        set(value) {
            activation.localOptionUploadOverWiFiOnly = value
        }

    override val forcedUploadingOverWiFiOnly: Boolean
        get() = activation.fetchUploadOverWiFiOnly().value

    override val multiBottlerEnabled: Boolean
        get() = activation.fetchMultiBottlerEnabled().value

    override val syosDataCollectionEnabled: Boolean
        get() = activation.fetchSyosDataCollectionEnabled().value

    override val iBeaconDataCollectionEnabled: Boolean
        get() = activation.fetchIBeaconDataCollectionEnabled().value

    override val baseUrl: URL
        get() = URL(activation.endpoint)

    // The settings listener passes these changes on to the app's listeners.
    fun setMultiBottlerEnabled(enabled: Boolean) {
        scope.launch(Dispatchers.Main) { multiBottlerListeners.forEach { it.onToggle(enabled) } }
        scope.launch(Dispatchers.IO) { processPendingIds(activation) }
    }

    fun setSyosDataCollectionEnabled(enabled: Boolean) {
        scope.launch(Dispatchers.Main) { syosCollectionListeners.forEach { it.onToggle(enabled) } }
        if (enabled) startCollectionServices() else stopSyOSTracking()
    }

    fun setIBeaconDataCollectionEnabled(enabled: Boolean) {
        scope.launch(Dispatchers.Main) { iBeaconCollectionListeners.forEach { it.onToggle(enabled) } }
        if (enabled) startCollectionServices() else stopIBeaconScan()
    }

    fun setForcedUploadOverWiFiOnly(forced: Boolean) {
        scope.launch(Dispatchers.Main) { wifiOnlyListeners.forEach { it.onToggle(forced) } }
    }

    /** The connection filters changed: the track service reads them again when it next starts. */
    fun updateConnectionFilters() {
        settingsRepo?.startTrackingIfNeeded()
    }

    fun setCoolerName(namespaces: String) {
        AppLog.info("SyOS key namespaces changed: %s", namespaces)
        namespacesListeners.forEach { it.onChange(namespaces) }
        locationService?.let { stopSyOSTracking() }
        startCollectionServices()
    }

    // ---------------------------------------------------------------------------------------
    // Log
    // ---------------------------------------------------------------------------------------

    /** The SDK's log, as the log repository holds it. */
    override val log: List<Scst_LogItem>
        get() = runBlocking(Dispatchers.IO) {
            locationRepository.getAllEvents().map {
                LogItemImpl(it.coolerId, it.coolerNameOrEmpty, it.bottlerAssetName, it.eventTypeId, it.logText, it.error, it.timestampUtc)
            }
        }

    fun notifyLogUpdated(item: Scst_LogItem) {
        scope.launch(Dispatchers.Main) { logCallbacks.forEach { it.onLogUpdated(item) } }
    }

    override fun registerLogCallback(logCallback: Scst_LogCallback) {
        logCallbacks.add(logCallback)
    }

    override fun unRegisterLogCallback(logCallback: Scst_LogCallback) {
        logCallbacks.remove(logCallback)
    }

    // ---------------------------------------------------------------------------------------
    // Listeners of the app
    // ---------------------------------------------------------------------------------------

    override fun <T : Scst_TrackCallback> registerCallback(scstTrackCallback: T) {
        if (callbacks.add(scstTrackCallback)) {
            // Only the new callback hears the held states: a replay to all would hand the others
            // states they have already acted on (the screens navigate on them).
            scope.launch(Dispatchers.Main) { notifyAllStates(listOf(scstTrackCallback)) }
        }
    }

    override fun <T : Scst_TrackCallback> unRegisterCallback(scstTrackCallback: T) {
        callbacks.remove(scstTrackCallback)
    }

    override fun addActivationListener(listener: ActivationListener) {
        activationListeners.add(listener)
    }

    override fun removeActivationListener(listener: ActivationListener) {
        activationListeners.remove(listener)
    }

    override fun addOnChangeActivatedBottlersListener(listener: OnChangeActivatedBottlersListener) {
        activatedBottlersListeners.add(listener)
    }

    override fun removeOnChangeActivatedBottlersListener(listener: OnChangeActivatedBottlersListener) {
        activatedBottlersListeners.remove(listener)
    }

    override fun addTrackingPausedListener(listener: TrackingPausedListener) {
        trackingPausedListeners.add(listener)
    }

    override fun removeTrackingPausedListener(listener: TrackingPausedListener) {
        trackingPausedListeners.remove(listener)
    }

    fun notifyTrackingPaused(info: TrackingPausedInfo) {
        scope.launch(Dispatchers.Main) { trackingPausedListeners.forEach { it.onUpdate(info) } }
    }

    override fun addOnToggleMultiBottlerEnabledListener(listener: OnToggleMultiBottlerEnabledListener) {
        multiBottlerListeners.add(listener)
    }

    override fun removeOnToggleMultiBottlerEnabledListener(listener: OnToggleMultiBottlerEnabledListener) {
        multiBottlerListeners.remove(listener)
    }

    override fun addOnToggleSyosDataCollectionEnabledListener(listener: OnToggleSyosDataCollectionEnabledListener) {
        syosCollectionListeners.add(listener)
    }

    override fun removeOnToggleSyosDataCollectionEnabledListener(listener: OnToggleSyosDataCollectionEnabledListener) {
        syosCollectionListeners.remove(listener)
    }

    override fun addOnToggleIBeaconDataCollectionEnabledListener(listener: OnToggleIBeaconDataCollectionEnabledListener) {
        iBeaconCollectionListeners.add(listener)
    }

    override fun removeOnToggleIBeaconDataCollectionEnabledListener(listener: OnToggleIBeaconDataCollectionEnabledListener) {
        iBeaconCollectionListeners.remove(listener)
    }

    override fun addOnToggleForcedUploadingOverWiFiOnlyListener(listener: OnToggleForcedUploadingOverWiFiOnlyListener) {
        wifiOnlyListeners.add(listener)
    }

    override fun removeOnToggleForcedUploadingOverWiFiOnlyListener(listener: OnToggleForcedUploadingOverWiFiOnlyListener) {
        wifiOnlyListeners.remove(listener)
    }

    // ---------------------------------------------------------------------------------------
    // iBeacon and SyOS collection (their services run only while the app is activated)
    // ---------------------------------------------------------------------------------------

    private fun startCollectionServices() {
        if (!activation.isAppActivated) return
        if (iBeaconConnection == null && iBeaconDataCollectionEnabled) {
            scope.launch(Dispatchers.Main) {
                val (connection, service) = bindBeaconService(context)
                iBeaconConnection = connection
                service?.let { loadBeaconSettings(it) }
            }
        }
        if (syOsConnection == null && syosDataCollectionEnabled) {
            scope.launch(Dispatchers.Main) {
                val (connection, service) = bindSyosService(context)
                syOsConnection = connection
                service?.let { loadSyOsSettings(it) }
            }
        }
    }

    fun stopIBeaconScan() {
        iBeaconController?.stopTracking()
        iBeaconController = null
        iBeaconConnection?.let { unbind(it) }
        iBeaconConnection = null
    }

    fun stopSyOSScan() {
        locationService?.stop()
    }

    fun stopSyOSTracking() {
        stopSyOSScan()
        locationService = null
        syOsConnection?.let { unbind(it) }
        syOsConnection = null
    }

    private fun unbind(connection: ServiceConnection) {
        try {
            context.unbindService(connection)
        } catch (e: IllegalArgumentException) {
            AppLog.error(e)
        }
    }

    override fun addScannedIBeaconDeviceListener(listener: IBeaconScannedDeviceListener) {
        scannedDeviceListeners.add(listener)
        iBeaconController?.addScannedDeviceListeners(scannedDeviceListeners)
    }

    override fun removeScannedIBeaconDeviceListener(listener: IBeaconScannedDeviceListener) {
        scannedDeviceListeners.remove(listener)
    }

    override fun addIBeaconLocationAcquisitionListener(locationAcquisitionListener: IBeaconLocationAcquisitionListener) {
        locationListeners.add(locationAcquisitionListener)
        iBeaconController?.addLocationListeners(locationListeners)
    }

    override fun removeIBeaconLocationAcquisitionListener(locationAcquisitionListener: IBeaconLocationAcquisitionListener) {
        locationListeners.remove(locationAcquisitionListener)
    }

    override fun addIBeaconUploadListener(iBeaconUploadListener: IBeaconUploadListener) {
        uploadListeners.add(iBeaconUploadListener)
        iBeaconController?.addUploadListeners(uploadListeners)
    }

    override fun removeIBeaconUploadListener(iBeaconUploadListener: IBeaconUploadListener) {
        uploadListeners.remove(iBeaconUploadListener)
    }

    override val scannedIBeaconDevices: List<IBeaconDeviceView>
        get() = iBeaconController?.sortedScannedDevices ?: emptyList()

    override val currentIBeaconLocation: IBeaconLocationAcquisitionListener.LocationResult?
        get() = iBeaconController?.lastLocationResult

    override val currentIBeaconUploadProgresses: Map<IBeaconUploadType, IBeaconUploadProgress>
        get() = iBeaconController?.uploadProgressSnapshot ?: emptyMap()

    override val iBeaconLocationAcquisitionStarted: Boolean
        get() = iBeaconController?.isAcquiringLocation ?: false

    override fun addScannedSyosControllerListener(listener: SyOSScannedControllerListener) {
        scanListeners.add(listener)
        locationService?.setScannedControllerListeners(scanListeners)
    }

    override fun removeScannedSyosControllerListener(listener: SyOSScannedControllerListener) {
        scanListeners.remove(listener)
        locationService?.setScannedControllerListeners(scanListeners)
    }

    override fun addSyosLocationAcquisitionListener(syosLocationAcquisitionListener: SyOSLocationAcquisitionListener) {
        syOsLocationListeners.add(syosLocationAcquisitionListener)
        locationService?.setLocationListeners(syOsLocationListeners)
    }

    override fun removeSyosLocationAcquisitionListener(syosLocationAcquisitionListener: SyOSLocationAcquisitionListener) {
        syOsLocationListeners.remove(syosLocationAcquisitionListener)
        locationService?.setLocationListeners(syOsLocationListeners)
    }

    override fun addSyosUploadListener(syosUploadListener: SyOSUploadListener) {
        syOsUploadListeners.add(syosUploadListener)
        locationService?.setUploadListeners(syOsUploadListeners)
    }

    override fun removeSyosUploadListener(syosUploadListener: SyOSUploadListener) {
        syOsUploadListeners.remove(syosUploadListener)
        locationService?.setUploadListeners(syOsUploadListeners)
    }

    // The SDK's own SyOS and iBeacon services: BLE scan results from the track service's scanner,
    // key namespace changes and location acquisitions.

    /** BLE scan results for SyOS; the track service's scanner reports to this set. */
    val bleScanListeners: MutableSet<BleScanListener> = Collections.newSetFromMap(ConcurrentHashMap())
    /** Scan results for iBeacon; the track service's scanner reports to this set. */
    val scanResultListeners: MutableSet<ScanResultListener> = Collections.newSetFromMap(ConcurrentHashMap())
    private val namespacesListeners: MutableSet<OnChangeSyosKeyNamespacesMapListener> = Collections.newSetFromMap(ConcurrentHashMap())
    private val geoListeners: MutableSet<LocationListener> = Collections.newSetFromMap(ConcurrentHashMap())
    private var geoSession: ScanSession? = null

    fun addBleScanListener(listener: BleScanListener) { bleScanListeners.add(listener) }
    fun removeBleScanListener(listener: BleScanListener) { bleScanListeners.remove(listener) }
    fun addCoolerListener(listener: ScanResultListener) { scanResultListeners.add(listener) }
    fun removeStatusListener(listener: ScanResultListener) { scanResultListeners.remove(listener) }
    fun addChangeNamespacesListener(listener: OnChangeSyosKeyNamespacesMapListener) { namespacesListeners.add(listener) }
    fun removeNamespacesListener(listener: OnChangeSyosKeyNamespacesMapListener) { namespacesListeners.remove(listener) }
    fun addGeoListener(listener: LocationListener) { geoListeners.add(listener) }
    fun removeLocationListener(listener: LocationListener) { geoListeners.remove(listener) }
    fun addLocationListener(listener: LocationListener) = addGeoListener(listener)
    fun removeScanLocationListener(listener: LocationListener) = removeLocationListener(listener)
    fun startSyosLocationUpdates() = startGeoUpdates()
    fun startIBeaconLocationUpdates() = startGeoUpdates()

    /**
     * Starts one location acquisition (a running one goes on); when it ends, every location
     * listener gets its start time and the coarse and fine locations found.
     */
    @Synchronized
    private fun startGeoUpdates() {
        val session = geoSession ?: ScanSession(context) {
            geoSession?.let { s -> geoListeners.forEach { it.onLocationResult(s.acquireTimestamp(), s.coarseLocations(), s.fineLocations()) } }
        }.also { geoSession = it }
        session.configure(
            System.currentTimeMillis(),
            activation.fetchLocationValidityInterval().value * 1000 - 1000L,
            activation.fetchLocationTerminationAccuracy().value,
            activation.fetchExpectedFineLocationCount().value,
            activation.fetchMaxAllowableSpeed().value,
        )
    }

    override val scannedSyosControllers: List<SyOSControllerView>
        get() = locationService?.sortedScannedControllers() ?: emptyList()

    override val currentSyosLocation: SyOSLocationAcquisitionListener.LocationResult?
        get() = locationService?.lastLocationResult

    override val currentSyosUploadProgresses: Map<SyOSUploadType, SyOSUploadProgress>
        get() = locationService?.uploadProgress ?: emptyMap()

    override val syosLocationAcquisitionStarted: Boolean
        get() = locationService?.isLocationAcquiring ?: false

    override fun forceSyosDownload() {
        locationService?.runDatabaseMaintenance()
    }

    // ---------------------------------------------------------------------------------------
    // Helpers of the cooler side
    // ---------------------------------------------------------------------------------------

    /** Cooler names are the controller's 16-character name, with the 3-digit bottler id a claim appends. */
    fun isCoolerNameValid(coolerName: String?): Boolean =
        coolerName != null && coolerName.isNotBlank() && (coolerName.length == 16 || coolerName.length == 19)

    override fun getCoolersScannedSince(epochTimestamp: Long): List<Scst_CoolerTrackProcessingStateExtension> =
        runBlocking(Dispatchers.IO) {
            settingsRepository.loadAllPending()
                .filter { it.lastScanTimeUtc >= epochTimestamp }
                .map { processingState(it) }
        }

    override fun getCoolersScannedInTimePeriod(duration: Long, units: TimeUnit): List<Scst_CoolerTrackProcessingStateExtension> =
        getCoolersScannedSince(uploader.now() - units.toMillis(duration))

    private fun processingState(cooler: CoolerEntity): Scst_CoolerTrackProcessingStateExtension = CoolerProcessingStatus(
        cooler.scsCoolerName,
        cooler.nonBlankBottlerAssetName ?: cooler.scsCoolerName,
        cooler.isProcessing,
        cooler.lastProgressWasError,
        cooler.lastProgressMessage ?: "",
        cooler.lastProgressPercentage,
        cooler.isLastLocationUpdatedToday,
        cooler.lastConnectionStartTimeUtc,
        cooler.lastProgressTimeUtc,
        Scst_CoolerTrackProcessingState.values().firstOrNull { it.value == cooler.lastCompletedState } ?: Scst_CoolerTrackProcessingState.UNIDENTIFIED,
        cooler.isConnected,
    )

    companion object {
        private val NO_LOCATION_YET = LocationStateExtensionImpl(Scst_LocationState.NO_LOCATION_FOUND, "", false)
        private val LOCATION_SERVICES_NOT_SEEN = LocationServiceStateExtensionImpl(Scst_LocationServiceState.LOCATION_SERVICES_DISABLED, "", true)

        /**
         * Builds the SDK once: its object graph (the holders keep it for the SDK's services and
         * workers) and the facade on it.
         */
        @JvmStatic
        fun create2(
            context: Context,
            appType: Scst_TrackAppTypes,
            historyDaysToRetain: Int,
            statisticsToRetain: Set<Scst_CoolerStatisticTypes>,
            eventsToRetain: Set<Int>,
            debugMode: Boolean,
            activationCode: CharArray,
            foreground: BooleanResult,
            includeCoolersWith1700Firmware: Boolean,
            includeLancer: Boolean,
            localLogging: Boolean,
            defaultEnergyCost: Float,
            bluetoothConnectionRetries: Int,
            includeDeviceInfo: Boolean,
        ): AbstractTrack {
            val module = TrackComponent.TrackModule(
                context,
                appType,
                includeCoolersWith1700Firmware,
                historyDaysToRetain,
                statisticsToRetain,
                eventsToRetain,
                activationCode,
                debugMode,
                includeLancer,
                foreground,
                localLogging,
                defaultEnergyCost,
                bluetoothConnectionRetries,
                includeDeviceInfo,
                FeatureFlag(true),
            )
            val component = DaggerTrackComponent(module)
            TrackComponentHolder.component = component
            return component.provideSettings()
        }
    }
}
