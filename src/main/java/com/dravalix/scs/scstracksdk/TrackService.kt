package com.dravalix.scs.scstracksdk

import app.track.loadCoolers
import app.track.refreshCoolers
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.ResultReceiver
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import app.access.AppAccessProvider
import app.access.DailyCheckInUseCase
import com.dravalix.scs.scstracksdk.domain.GetLookupDataResponse
import com.dravalix.scs.scstracksdk.domain.LookupDataRequest
import app.access.LookupUseCase
import app.access.ScanTimeUseCase
import app.access.TrackTimeIsValidUseCase
import app.access.UpdateRecentAssetsUseCase
import app.access.VisitCompletionUseCase
import app.devicestatus.DeviceStatusLogRepository2
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import app.location.LocationLogEntityDao
import host.CoolerHost
import app.track.sendAppAccessResult as applyAppAccess
import app.track.canStartForeground
import app.track.cancelUploadJob as checkNetworkState
import app.track.createBluetoothStateReceiver
import app.track.createConnectionListener
import app.track.createUploadReporter as createEventCallback
import app.track.checkLocationServicesState
import app.track.createLocationProviderReceiver
import app.track.createNetworkListener
import app.track.newPowerManagerChangeReceiver as createPowerSaveReceiver
import app.track.createScanCallback
import app.track.createScanRestartTask as createScanWatchdog
import app.track.createServiceListener as createSettingsListener
import app.track.createScanRunnable as createWakeupRunnable
import app.track.fetchAppAccess as getAppAccess
import app.track.initBluetoothAdapter
import app.track.initScanner
import app.track.logCoolerEvent
import app.track.maxConcurrentConnections as maxSupportedConnections
import app.track.notifyBluetoothStateChange as notifyBluetoothState
import app.track.notifyScanStateChange
import app.track.notifyOperationStateChange as notifyStateChange
import app.track.notifyTrackServiceStateChange
import app.track.onCoolerDisconnected
import app.track.restartBluetoothScanning
import app.track.scheduleScan
import app.track.startForegroundTracking
import app.track.startTasks
import app.track.updateNotification
import app.track.sendCoolerName
import app.track.useBackgroundScan
import app.track.NotifyListenersTask
import app.track.sendDisconnectedAppEvent
import app.track.sendNotCompleteEvent
import app.track.startTrackingIfNeeded

/**
 * The lateinit fields below are filled by the injection call in onCreate, so nothing may read them
 * before onCreate has run; reading one earlier throws UninitializedPropertyAccessException.
 */
class TrackService : Service() {

    @Inject
    lateinit var trackImpl: ScstTrackImpl

    @Inject
    lateinit var networkManager: NetworkManager

    @Inject
    lateinit var apiService: ServiceApi

    @Inject
    lateinit var settingsRepository: MultiBottlerSettingsRepository

    @Inject
    lateinit var coolersRepository: ScsDao

    @Inject
    lateinit var locationLogRepository: LocationLogEntityDao

    @Inject
    lateinit var logRepository: EventDao2

    @Inject
    lateinit var eventsRepository: CoolerTracksService

    @Inject
    lateinit var coolerModelRepository: CoolerDao

    @Inject
    lateinit var coolerStoreHoursRepository: TrackServerClient

    @Inject
    lateinit var statisticsHistoryRepository: StatisticsStore

    @Inject
    lateinit var eventHistoryRepository: ScsTrackRepository

    @Inject
    lateinit var coolerRegisterRepository: CoolerRegisterStore

    @Inject
    lateinit var softModeRepository: CredentialsService

    @Inject
    lateinit var scsCommandRepository: ScsDeviceApi

    @Inject
    lateinit var syncedTimeClock: ScanTimer

    @Inject
    lateinit var coolerController: CoolerController

    @Inject
    lateinit var getAppAccessUseCase: AppAccessProvider

    @Inject
    lateinit var getLookupDataUseCase: LookupUseCase

    @Inject
    lateinit var dailyCheckInUseCase: DailyCheckInUseCase

    @Inject
    lateinit var checkForVisitCompletionUseCase: VisitCompletionUseCase

    @Inject
    lateinit var updateRecentAssetsWithLocationUseCase: UpdateRecentAssetsUseCase

    @Inject
    lateinit var trackTimeIsValidUseCase: TrackTimeIsValidUseCase

    @Inject
    lateinit var calculateScanTimeUseCase: ScanTimeUseCase

    @Inject
    lateinit var deviceStatusLogRepository: DeviceStatusLogRepository2

    @Inject
    lateinit var trackServiceResultReceiver: CoolerHost

    @Inject
    lateinit var trackSDKCoroutineScope: CoroutineScope

    /**
     * When this flag is enabled, onStartCommand schedules the scan watchdog and calls initScanner;
     * when it is off, only the Bluetooth adapter is set up, and only if it is still null.
     */
    @Inject
    lateinit var defaultBluetoothScanner: FeatureFlag

    /** Injected with the SDK's key material; nothing in the service reads it. */
    lateinit var scanPreferences: CharArrayProvider

    /**
     * Used as the subscription key for networkManager; onDestroy unsubscribes with the same key,
     * so the value must not change while the service lives.
     */
    private val tag: String = TrackService::class.java.name

    val startMutex = Mutex()

    /**
     * Checked at the end of onStartCommand: while false, startTasks is not launched even when no
     * scan session is running.
     */
    @Volatile
    var trackingAllowed: Boolean = true

    /**
     * Cancelled with interruption and cleared in onDestroy.
     */
    @Volatile
    var wakeupFuture: ScheduledFuture<*>? = null

    /**
     * Handle of the fixed-delay scan watchdog. onStartCommand schedules a new one only when this
     * is null, cancelled or done, so repeated start commands do not stack watchdogs.
     */
    @Volatile
    private var scanFuture: ScheduledFuture<*>? = null

    /**
     * A single thread, so scheduled jobs never run in parallel with each other. onDestroy calls
     * shutdownNow on it, after which it accepts no new schedules.
     */
    val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    val coolerStates: ConcurrentMap<String, Long> = ConcurrentHashMap()

    val coolerSessions = ConcurrentHashMap<String, String>()

    private var binder: IBinder = TrackBinder()

    /**
     * Set once in init to the smaller of the supported and configured limits; for example, 3
     * supported and 5 configured gives 3, which is also handed to the cooler controller.
     */
    @Volatile
    private var maxConnections = 1

    /**
     * The notification id for the foreground service; the alias defaultScanMode returns this same
     * value.
     */
    val foregroundNotificationId = 1

    @Volatile
    var bluetoothAvailable = true

    val scanRunning = AtomicBoolean(false)

    @Volatile
    var scanEnabled = true

    /**
     * The action of the latest start. onStartCommand replaces it with the intent's action when
     * there is one, and startManualScan sets the manual-start constant.
     */
    var startAction: String = "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START"

    var scanSource: String = "a"

    val activeScanRef = AtomicReference<Any>()

    /**
     * Starts true and is cleared by the network coroutine of onStartCommand, either when no
     * network is found or after lookup, app access and check-in finish. Later start commands then
     * take the branch that only handles a new bottler id.
     */
    @Volatile
    private var foregroundEnabled = true

    /**
     * Read from the settings on first access, so it needs the injected settings repository. The
     * callingAppType passed to init does not change it; that argument only sets storeKeeperMode.
     */
    val callingAppType: Scst_TrackAppTypes by lazy {
        Scst_TrackAppTypes.get(settingsRepository.callingAppType)
    }

    var statisticsToRetain: Set<String> = emptySet()

    var eventsToRetain: Set<String> = emptySet()

    val lastResultRef = AtomicReference<Any>()

    /**
     * Replaced by setWakeupState. onCreate and onStartCommand call startForegroundTracking only
     * while its enabled flag is true.
     */
    var foregroundMode = ForegroundMode(false)

    /**
     * Removals from the binder take InnerLock.
     */
    var activeCoolers = ConcurrentHashMap<String, Any>()
        private set

    val powerManager: PowerManager by lazy {
        getSystemService(POWER_SERVICE) as PowerManager
    }

    /**
     * Orders register entities ascending by updateUtc through the sortKey extension at the end of
     * the file; an entity with updateUtc 100 sorts before one with 200.
     */
    var controllerComparator = Comparator<CoolerRegisterEntity> { first, second ->
        first.sortKey.compareTo(second.sortKey)
    }
        private set

    /**
     * Built at construction by the app.track factories and registered in onCreate's IO coroutine.
     * The matching Registered flags let onDestroy unregister only the receivers that actually got
     * registered.
     */
    private val locationStateReceiver = createLocationProviderReceiver()

    private val powerSaveReceiver = createPowerSaveReceiver()

    private val networkListener = createNetworkListener()

    /**
     * Registered with eventsRepository in init and unregistered in onDestroy.
     */
    private var eventCallback = createEventCallback()

    var scanCallback = createScanCallback()
        private set

    private val bluetoothStateReceiver = createBluetoothStateReceiver()

    /**
     * Replaced in place by setConnectionListeners, so code holding this reference sees the new
     * contents.
     */
    val connectionListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    var appInBackground: Boolean = true
        private set

    /**
     * Tracks the whole process, not this service: start and resume mark the app as in front, stop
     * and pause mark it as in the background, and other events leave the flag unchanged.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME -> {
                this@TrackService.appInBackground = false
            }

            Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_PAUSE -> {
                this@TrackService.appInBackground = true
            }

            else -> {}
        }
    }

    /**
     * Posts to the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    val statusListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    /**
     * Also exposed to the helpers as scanRunnable.
     */
    val wakeupRunnable = createWakeupRunnable()

    /**
     * Run every 5 s by the scheduler when the default scanner flag is on; its future is kept in
     * scanFuture.
     */
    private val scanWatchdog = createScanWatchdog()

    val coolerScanResults = ConcurrentHashMap<Any, Any>()

    val coolerConnectionAttempts = ConcurrentHashMap<Any, Any>()

    val connectedCoolers: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    val connectingCoolers: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    private val settingsListener = createSettingsListener()

    private val connectionListener = createConnectionListener()

    val pendingCoolerTasks = ConcurrentHashMap<String, ScanDetails>()

    val controllerInfoMap = ConcurrentHashMap<Any, Any>()

    val visitedCoolers: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    val forceScanListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    val lowPowerListeners: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap<Any, Boolean>())

    /**
     * A new set copied from the map's values on each read, so iterating it never sees later
     * changes to controllerInfoMap.
     */
    val controllerInfos: Set<Any>
        get() = controllerInfoMap.values.toSet()

    var connectionFilter: String? = null

    private var coolerRename: String? = null

    /**
     * Set from the init argument.
     */
    var bottlerId: Int? = null

    var notificationBuilder: NotificationCompat.Builder? = null

    var pendingIntent: PendingIntent? = null

    var scanAttempts = 0

    var bluetoothAdapter: BluetoothAdapter? = null

    @Volatile
    var coolerEventHandler: CoolerEventHandler? = null

    /**
     * Seconds from the settings times 1000; a configured duration of 30 gives 30000. It is set
     * only on the foreground branch of onStartCommand.
     */
    var scanIntervalMs = 0
        private set

    @Volatile
    var scanSession: ScanSession? = null

    var scanRestartPending = false

    @Volatile
    var lastScanStartTime = 0L

    @Volatile
    var lastScanTime = 0L

    private var applicationName: String? = null

    var storeKeeperMode: Boolean = false

    @Volatile
    var connectionActive = false

    /**
     * Set by the start-time gap check in onStartCommand. The task-start coroutine reports it once
     * and then clears it.
     */
    @Volatile
    private var wakeupErrorDetected: Boolean = false

    @Volatile
    var lastScanCompletedAt = 0L

    /**
     * Loaded from the settings at each start before the new time is stored. A value of 0 means no
     * earlier start was stored and skips the missed-wakeup check.
     */
    @Volatile
    private var lastServiceStartTime = 0L

    @Volatile
    var lastManualScanTime = 0L

    var maxActiveCoolers = 0

    @Volatile
    var foregroundStarted = false

    /**
     * Wall-clock time of onCreate. Unlike the scan timestamps, it is not taken from
     * syncedTimeClock.
     */
    var createdAt = 0L
        private set

    /**
     * Set true by TrackBinder.stop and onDestroy, and false by onCreate and onStartCommand; the
     * lifecycle callbacks write it under InnerLock.
     */
    @Volatile
    var stopped = false

    var resultReceiver: ResultReceiver? = null

    /**
     * Passed to each bottler's updateSettingsFromServer during the foreground pass of
     * onStartCommand.
     */
    var forceSettingsUpdate = false

    /**
     * Set in onCreate from whether the host package name starts with a fixed prefix. It chooses
     * between the two storekeeper lookup branches of onStartCommand.
     */
    var isStandalone: Boolean = false
        private set

    /**
     * Set at the end of TrackBinder.init. Until then, onStartCommand records the action and the
     * last start time, then returns without doing anything else.
     */
    @Volatile
    private var serviceInitialised: Boolean = false

    /**
     * These three flags are set after each registerReceiver call and cleared before each
     * unregisterReceiver call, so a receiver is never unregistered twice.
     */
    @Volatile
    private var locationReceiverRegistered = false

    @Volatile
    private var powerSaveReceiverRegistered = false

    @Volatile
    private var bluetoothReceiverRegistered = false

    /**
     * Every client gets the same TrackBinder instance, so its job fields and pause state are
     * shared by all bound clients.
     */
    override fun onBind(arg0: Intent): IBinder = binder

    /** True while a remote pause is being started or ended (it stores the pause setting itself). */
    @Volatile
    internal var isRemotePauseUpdating = false
        private set

    /**
     * The remote pause setting changed: a pause starts with its time limit (a timeout worker ends
     * it), an end cancels that; either way the paused listeners are told. A cooler still being
     * tracked gets the scan timeout to finish, then is disconnected if the pause holds. Nothing
     * happens when the binder's paused info already says so.
     */
    internal fun onRemotePauseChanged(paused: Boolean) {
        val trackBinder = binder as TrackBinder
        // Both checks return early: a nested call made while a pause is being applied, and a value
        // equal to the current pause state.
        if (isRemotePauseUpdating || paused == trackBinder.trackingPausedInfo.paused) return
        isRemotePauseUpdating = true
        try {
            if (paused) RemotePauseStartCoroutine(this, trackBinder) else RemotePauseStopCoroutine(this, trackBinder)
        } finally {
            isRemotePauseUpdating = false
        }
        // Only a starting pause launches the scan-track coroutine, passing false as its last
        // argument. The new job replaces the binder's scanJob reference.
        if (paused) {
            trackBinder.scanJob = trackSDKCoroutineScope.launch { ScanTrackCoroutine(this@TrackService, trackBinder, false) }
        }
    }

    /**
     * The API that bound clients call. Most methods hand their work to trackSDKCoroutineScope on a
     * chosen dispatcher and return at once, so the work may finish after the call returns.
     */
    inner class TrackBinder : Binder(), SyncSession {
        @Volatile
        internal var scanJob: Job? = null

        /**
         * At most one dont-track update is tracked: setDontTrackList cancels the previous job
         * before launching a new one, and setDontTrackJob lets the job be replaced from outside.
         */
        @Volatile
        private var dontTrackJob: Job? = null

        /**
         * Follows the same replace-and-cancel pattern as dontTrackJob, in refreshUploadState.
         */
        @Volatile
        private var uploadStateJob: Job? = null

        @Volatile
        override var trackingPausedInfo: TrackingPausedInfo = TrackingPausedInfo.resumed

        /**
         * The pause info last announced. notifyPausedStateChanged compares against it, so an
         * unchanged state sends no event; it starts as resumed, so an init that reads no pause
         * sends nothing.
         */
        private var lastPausedInfo: TrackingPausedInfo = trackingPausedInfo

        /**
         * For an empty set, the names come from disconnectAll's return value. Otherwise each id is
         * disconnected at once and the given ids are reported, so {"A", "B"} makes two disconnect
         * calls followed by two onCoolerDisconnected calls.
         */
        internal suspend fun disconnectCoolers(controllerIds: Set<String>) {
            // An empty set means every connected cooler.
            val coolerNames = if (controllerIds.isEmpty()) {
                coolerController.disconnectAll(true)
            } else {
                controllerIds.forEach { coolerController.disconnect(it, true) }
                controllerIds
            }
            coolerNames.forEach { onCoolerDisconnected(it) }
        }

        /**
         * Passes disconnectNow straight to the controller. Unlike disconnectCoolers, it does not
         * call onCoolerDisconnected itself.
         */
        override fun disconnectCooler(coolerName: String, disconnectNow: Boolean) {
            timber.log.Timber.Forest.i(
                "BLE_DISCONNECT: TrackService disconnectCooler: %s, disconnectNow: %s. On Thread: %s",
                coolerName,
                disconnectNow,
                ThreadInfo.describeThread()
            )
            coolerController.disconnect(coolerName, disconnectNow)
        }

        /**
         * addAll followed by retainAll makes the shared set equal to the argument without
         * replacing the object; for example, {a, b} with {b, c} becomes {a, b, c} and then {b, c}.
         * The event handler, if one exists, gets the same set.
         */
        override fun setStatusListeners(listeners: Set<Any>) {
            val current = statusListeners
            current.addAll(listeners)
            current.retainAll(listeners)
            coolerEventHandler?.updateStatusListeners(listeners)
        }

        override fun onCoolerSelected(coolerName: String) {
            trackSDKCoroutineScope.launch {
                this@TrackService.sendCoolerName(coolerName)
            }
        }

        /**
         * Takes the same InnerLock that the lifecycle callbacks use when they write stopped.
         */
        override fun removeActiveCooler(coolerName: String) {
            synchronized(InnerLock) {
                activeCoolers.remove(coolerName)
            }
        }

        /**
         * Must run before onStartCommand can do anything, since it ends by setting
         * serviceInitialised. It stores the configuration, wires the controller and the
         * repositories, and reads the pause state from the settings.
         */
        override fun init(
            isFirstRun: Boolean,
            applicationName: String,
            bottlerId: Int,
            callingAppType: Scst_TrackAppTypes,
            statisticsToRetain: Set<String>,
            eventsToRetain: Set<String>,
            maxActiveCoolers: Int,
            coolerEventResultReceiver: CoolerHost
        ) {
            timber.log.Timber.Forest.i("SVC_START in init")

            this@TrackService.bottlerId = bottlerId
            resultReceiver = coolerEventResultReceiver
            this@TrackService.statisticsToRetain = statisticsToRetain
            this@TrackService.eventsToRetain = eventsToRetain
            this@TrackService.maxActiveCoolers = maxActiveCoolers
            connectionFilter = settingsRepository.connectionFilter
            coolerRename = settingsRepository.coolerRename
            lastScanTime = syncedTimeClock.now()
            this@TrackService.applicationName = applicationName
            storeKeeperMode = callingAppType == Scst_TrackAppTypes.STOREKEEPER
            // For example, a supported limit of 2 and a configured value of 4 gives 2.
            maxConnections = minOf(maxSupportedConnections(), settingsRepository.fetchMaxConcurrentConnections().value)

            // These three registrations are undone in onDestroy: the callback is unregistered, the
            // settings listener is removed, and the controller is shut down.
            eventsRepository.registerCallback(eventCallback)
            coolerController.setConnectionListener(connectionListener)

            coolerController.setMaxConnections(maxConnections)

            settingsRepository.registerListener(settingsListener)

            coolersRepository.loadCoolers()

            trackSDKCoroutineScope.launch(Dispatchers.Main) {
                // Posts an initial SCAN_ERROR state with an empty message on the main dispatcher.
                notifyScanStateChange(Scst_ScanState.SCAN_ERROR, "", false, false)
            }

            // The upload state flag is the inverse of isFirstRun: a first run sends false, any
            // later run sends true.
            if (isFirstRun) {
                trackSDKCoroutineScope.launch(Dispatchers.IO) {
                    ScsUploadStates.sendUploadState(this@TrackService, false)
                }
            } else {
                trackSDKCoroutineScope.launch(Dispatchers.IO) {
                    ScsUploadStates.sendUploadState(this@TrackService, true)
                }
            }

            // The controller receives the dont-track ids and the bottler keys as they are stored
            // at this moment; setDontTrackList changes them later through its coroutine.
            coolerController.setDontTrackControllerIds(settingsRepository.dontTrackControllerIds)
            coolerController.setBottlerIdKeys(settingsRepository.findBottlerKeys())

            // A remote pause stored in the settings becomes paused-until its stored UTC time in
            // milliseconds; otherwise the state is resumed.
            trackingPausedInfo =
                if (settingsRepository.isScanRemotePaused) TrackingPausedInfo(
                    true,
                    settingsRepository.pauseTrackUntilUtcTimeMillis
                )
                else TrackingPausedInfo.resumed

            // Sends the disconnected-app event only if this pause info differs from the last one
            // announced.
            notifyPausedStateChanged()

            serviceInitialised = true

            // The periodic workers (check-in, app access, settings, maintenance, keys, lookup data) are enqueued 5 s later.
            trackSDKCoroutineScope.launch { DelayedLaunchCoroutine(this@TrackService) }
        }

        /**
         * Marks the start as manual, clears lastScanTime and schedules a scan at the current
         * synced time. setOfNotNull turns a null cooler name into an empty set for the listener
         * notification.
         */
        override fun startManualScan(coolerName: String?) {
            timber.log.Timber.Forest.i("startManualScan:  on Thread %s", ThreadInfo.describeThread())
            startAction = "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START"
            lastScanTime = 0L
            val time = syncedTimeClock.now()
            lastManualScanTime = time
            scheduleScan(time)
            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                NotifyListenersTask(this@TrackService, setOfNotNull(coolerName)).run()
            }
        }

        override fun setBackgroundScan(onOff: Boolean) {
            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                this@TrackService.useBackgroundScan(onOff)
            }
        }

        /**
         * Sends the event with two empty strings, and only on an actual change of the pause info.
         */
        override fun notifyPausedStateChanged() {
            if (lastPausedInfo != trackingPausedInfo) {
                lastPausedInfo = trackingPausedInfo
                trackSDKCoroutineScope.launch(Dispatchers.Main) {
                    sendDisconnectedAppEvent("", "")
                }
            }
        }

        override fun sendNotCompleteEvents() {
            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                sendNotCompleteEvent("", "")
            }
        }

        /**
         * The old job is cancelled but not joined. Coroutine cancellation is cooperative, so the
         * old and new uploads may briefly run at the same time.
         */
        override fun refreshUploadState(isStoreKeeper: Boolean) {
            val job = uploadStateJob
            if (job != null) {
                uploadStateJob = null
                if (job.isActive) {
                    job.cancel()
                }
            }
            uploadStateJob = trackSDKCoroutineScope.launch(Dispatchers.IO) {
                ScsUploadStates.sendUploadState(this@TrackService, isStoreKeeper)
            }
        }

        /**
         * Makes the shared set equal to the argument, as setStatusListeners does, but without
         * telling the event handler.
         */
        override fun setLowPowerListeners(listeners: Set<Any>) {
            val current = lowPowerListeners
            current.addAll(listeners)
            current.retainAll(listeners)
        }

        override fun clearCoolerSessions() {
            coolerSessions.clear()
        }

        /**
         * Same in-place replacement as setStatusListeners, and the event handler gets the new set.
         */
        override fun setConnectionListeners(listeners: Set<Any>) {
            val current = connectionListeners
            current.addAll(listeners)
            current.retainAll(listeners)
            coolerEventHandler?.updateConnectionListeners(listeners)
        }

        override fun startTrackingIfNeeded() {
            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                // The this@TrackService receiver makes the call resolve to the app.track extension
                // on the service rather than to this binder method, which would call itself again.
                this@TrackService.startTrackingIfNeeded()
            }
        }

        override fun setForceScanListeners(listeners: Set<Any>) {
            val current = forceScanListeners
            current.addAll(listeners)
            current.retainAll(listeners)
        }

        override fun checkNetworkState() {
            // The qualifier makes this call resolve to the extension imported under the name
            // checkNetworkState, not to this binder method.
            this@TrackService.checkNetworkState()
        }

        fun setDontTrackJob(job: Job?) {
            dontTrackJob = job
        }

        /**
         * A public entry to the internal disconnectCoolers; it follows the same rule for an empty
         * set.
         */
        suspend fun disconnectCoolersFrom(controllerIds: Set<String>) = disconnectCoolers(controllerIds)

        /** Tells the low power listeners the current pause of tracking. */
        fun notifyPausedListeners() = NotifyPausedListenersCoroutine(this@TrackService, this)

        override fun restartBluetoothScanner() {
            restartBluetoothScanning(500, true)
        }

        /**
         * Cancels any running dont-track update before launching one with the new ids. The binder
         * is passed in so the coroutine can reach its job and pause state.
         */
        override fun setDontTrackList(controllerIds: Set<String>) {
            val job = dontTrackJob
            if (job != null) {
                dontTrackJob = null
                if (job.isActive) {
                    job.cancel()
                }
            }
            dontTrackJob = trackSDKCoroutineScope.launch(Dispatchers.IO) {
                DontTrackUpdateCoroutine(this@TrackService, controllerIds, this@TrackBinder)
            }
        }

        /**
         * stopped is set before the teardown, so anything reading it meanwhile already sees the
         * service as stopped. stopSelf then leads to onDestroy, which disconnects the coolers and
         * shuts down the controller again.
         */
        override fun stop() {
            timber.log.Timber.Forest.i("Stopping Service.  in stop on Thread: %s", ThreadInfo.describeThread())
            stopped = true
            coolerController.disconnectAll(true)
            coolerController.shutdown()
            trackSDKCoroutineScope.launch {
                NotifyListenersTask(this@TrackService, emptySet()).run()
            }
            scanSession?.stop()
            scanFuture?.cancel(true)
            if (foregroundStarted) {
                // Leaves the foreground state, with its notification removed, only when a
                // foreground start was recorded.
                stopForeground(true)
            }
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Registered with the process-wide lifecycle; onDestroy removes it so the destroyed
        // service is not kept alive by the observer.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        createdAt = System.currentTimeMillis()

        timber.log.Timber.Forest.i("Starting Service %s.  in onCreate on Thread: %s", this.toString(), ThreadInfo.describeThread())

        synchronized(InnerLock) {
            stopped = false
        }

        // All lateinit fields are filled here. If SessionProvider.instance() returns null, the
        // safe calls skip injection, and the first read of an injected field throws
        // UninitializedPropertyAccessException.
        SessionProvider.instance()?.plus(TrackSubcomponentModule(this))?.inject(this)

        this.isStandalone = applicationInfo.packageName.startsWith("com.ccep.mycooler")

        // Starts foreground tracking early only when foreground mode is on, an activation code is
        // set and no foreground start has happened yet.
        if (foregroundMode.enabled && !settingsRepository.activationCode.isBlank() && !foregroundStarted) {
            timber.log.Timber.Forest.i("SVC_START: calling startForeground from onCreate. On Thread: %s", ThreadInfo.describeThread())
            startForegroundTracking()
        }

        trackSDKCoroutineScope.launch(Dispatchers.Default) {
            notifyStateChange(
                Scst_OperationState.SERVICE_WAITING,
                getString(R.string.scst_waiting_for_service_to_start),
                false,
                false
            )
        }

        // Subscribes before the manager is started, so the listener is in place for the first
        // network update.
        networkManager.subscribe(tag, networkListener)

        // Registration happens off the main thread. With RECEIVER_NOT_EXPORTED, the receivers
        // accept no broadcasts from other apps; system broadcasts such as the Bluetooth state
        // change are still delivered.
        trackSDKCoroutineScope.launch(Dispatchers.IO) {
            networkManager.start()

            ContextCompat.registerReceiver(
                this@TrackService,
                bluetoothStateReceiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            this@TrackService.bluetoothReceiverRegistered = true
            ContextCompat.registerReceiver(
                this@TrackService,
                locationStateReceiver,
                IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            this@TrackService.locationReceiverRegistered = true
            // Location services as they stand at the start; the receiver reports later changes.
            checkLocationServicesState()
            // Power-save and device-idle changes share one receiver.
            val powerSaveIntent = IntentFilter().apply {
                addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
                addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
            }
            ContextCompat.registerReceiver(
                this@TrackService,
                powerSaveReceiver,
                powerSaveIntent,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            this@TrackService.powerSaveReceiverRegistered = true
        }
    }

    override fun onDestroy() {

        // stopped is set under the lock before anything is torn down.
        synchronized(InnerLock) {
            this.stopped = true
        }

        super.onDestroy()

        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)

        foregroundStarted = false

        timber.log.Timber.Forest.i("Stopping Service.  in onDestroy on Thread: %s", ThreadInfo.describeThread())

        // The handler is taken and the field set to null before it is stopped, so other readers of
        // the volatile field see null. It is closed later in the IO coroutine, after the stop is
        // logged.
        val eventHandler = coolerEventHandler
        if (eventHandler != null) {
            coolerEventHandler = null
            eventHandler.stopUpdates()
            eventHandler.clearQueue()
            eventHandler.release()
        }

        trackSDKCoroutineScope.launch(Dispatchers.IO) {
            logCoolerEvent(
                null,
                "",
                null,
                SCSCoolerEventTypes.UNSPECIFIED,
                "SERVICE: stopping service.",
                false,
                syncedTimeClock.now()
            )
            eventHandler?.close()
        }

        // shutdownNow interrupts a watchdog run in progress and drops anything still queued; the
        // futures are cancelled next so their references can be cleared.
        scheduler.shutdownNow()

        val watchdogFuture = scanFuture
        if (watchdogFuture != null) {
            watchdogFuture.cancel(true)
            scanFuture = null
        }

        val wakeup = wakeupFuture
        if (wakeup != null) {
            wakeup.cancel(true)
            wakeupFuture = null
        }

        // Each flag is cleared before its receiver is unregistered, so a second pass cannot
        // unregister the same receiver again.
        if (bluetoothReceiverRegistered) {
            bluetoothReceiverRegistered = false
            unregisterReceiver(bluetoothStateReceiver)
        }

        if (powerSaveReceiverRegistered) {
            powerSaveReceiverRegistered = false
            unregisterReceiver(powerSaveReceiver)
        }

        if (locationReceiverRegistered) {
            locationReceiverRegistered = false
            unregisterReceiver(locationStateReceiver)
        }

        val session = scanSession
        if (session != null) {
            session.stop()
            scanSession = null
        }

        // The network manager is stopped before the listener is unsubscribed, with the same tag
        // used in onCreate.
        networkManager.stop()

        networkManager.unsubscribe(tag)

        eventsRepository.unregisterCallback(eventCallback)

        settingsRepository.unregisterListener(settingsListener)

        // Repeats the teardown of TrackBinder.stop, so it also runs when the service is destroyed
        // without stop having been called.
        coolerController.disconnectAll(true)
        coolerController.shutdown()

        if (resultReceiver != null) {
            resultReceiver = null
        }
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service by itself
     * after killing it. A null intent returns before any logging or state change.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        if (intent == null) {
            return START_NOT_STICKY
        }

        timber.log.Timber.Forest.i("SVC_START: Starting Service %s.  in onStartCommand on Thread: %s", this.toString(), ThreadInfo.describeThread())

        trackSDKCoroutineScope.launch(Dispatchers.IO) {
            logCoolerEvent(
                null,
                "",
                null,
                SCSCoolerEventTypes.UNSPECIFIED,
                "SERVICE: onStartCommand",
                false,
                syncedTimeClock.now()
            )
        }

        synchronized(InnerLock) {
            this.stopped = false
        }

        // An intent without an action keeps the previous startAction.
        intent.action?.let {
            startAction = it
        }

        // Read before the new start time is stored by the coroutine below, so the missed-wakeup
        // check compares against the previous start.
        this.lastServiceStartTime = settingsRepository.getLastServiceStartTime(0L)

        timber.log.Timber.Forest.i("SVC_START: in onStartCommand ServiceInitialised: $serviceInitialised on Thread: %s", ThreadInfo.describeThread())

        // Until TrackBinder.init has run, and then until the app is activated, the start only logs
        // the event, records the action and loads the last start time.
        if (!serviceInitialised) {
            return START_NOT_STICKY
        }

        if (!settingsRepository.isAppActivated) {
            return START_NOT_STICKY
        }

        if (settingsRepository.endpointUpdated) {
            settingsRepository.endpointUpdated = false
        }

        if (foregroundEnabled && foregroundMode.enabled && !foregroundStarted) {
            timber.log.Timber.Forest.i("SVC_START SERVICE calling startForeground from onStartCommand. On Thread: %s", ThreadInfo.describeThread())
            startForegroundTracking()
        }

        // Uses the synced clock. A previous start at 0 ms and a new one at 5,400,000 ms differ by
        // more than 3,600,000, so the error count goes up by one; the new start time is stored
        // either way.
        trackSDKCoroutineScope.launch(Dispatchers.IO) {
            val started = syncedTimeClock.now()
            // More than an hour since the previous start counts as a missed wakeup.
            if (this@TrackService.lastServiceStartTime != 0L && started - this@TrackService.lastServiceStartTime > 3600000L) {
                timber.log.Timber.Forest.d("WakeupError.  Last Start Time: %s, Now: %s", this@TrackService.lastServiceStartTime, started)
                wakeupErrorDetected = true
                val newCount = settingsRepository.wakeupErrorCount + 1
                settingsRepository.wakeupErrorCount = newCount
            }

            settingsRepository.setLastServiceStartTime(started)
        }

        // The watchdog runs 5 s after scheduling and then with 5 s between the end of one run and
        // the start of the next.
        if (scanFuture == null || scanFuture?.isCancelled == true || scanFuture?.isDone == true) {
            if (defaultBluetoothScanner.enabled) {
                scanFuture = scheduler.scheduleWithFixedDelay(scanWatchdog, 5L, 5L, TimeUnit.SECONDS)
            }
        }

        // A ScstException2 thrown while setting up is reported as a scan error. An adapter that is
        // still null after this, including when setup threw, is reported as unsupported.
        trackSDKCoroutineScope.launch {
            try {
                if (defaultBluetoothScanner.enabled) {
                    initScanner()
                } else if (bluetoothAdapter == null) {
                    initBluetoothAdapter()
                }
            } catch (e: ScstException2) {
                notifyScanStateChange(Scst_ScanState.SCAN_ERROR, e.message ?: "", true, true)
            }

            if (bluetoothAdapter == null) {
                notifyBluetoothState(
                    Scst_BluetoothState.BLUETOOTH_UNSUPPORTED,
                    getString(R.string.scst_error_bluetooth_not_supported),
                    true,
                    true
                )
                bluetoothAvailable = false
            } else {
                val adapter = bluetoothAdapter
                // An enabled adapter is reported with the last flag false; the unsupported and
                // disabled cases pass true.
                if (adapter != null && !adapter.isEnabled) {
                    timber.log.Timber.Forest.i("BLE_NOT_ENABLED_onStartCommand")
                    notifyBluetoothState(
                        Scst_BluetoothState.BLUETOOTH_DISABLED,
                        getString(R.string.scst_error_bluetooth_not_enabled),
                        true,
                        true
                    )
                    bluetoothAvailable = false
                } else {
                    notifyBluetoothState(
                        Scst_BluetoothState.BLUETOOTH_ENABLED,
                        getString(R.string.scst_bluetooth_enabled),
                        true,
                        false
                    )
                    bluetoothAvailable = true
                }
            }
        }
        // The result of canStartForeground decides whether scanning is enabled, on every start
        // that passes the gates.
        this@TrackService.scanEnabled = canStartForeground()

        if (foregroundEnabled) {
            // The settings value is in seconds; multiplying by 1000 converts it to milliseconds.
            scanIntervalMs = settingsRepository.fetchScanDuration().value * 1000

            trackSDKCoroutineScope.launch {
                notifyStateChange(
                    Scst_OperationState.SERVICE_STARTED,
                    getString(R.string.scst_track_service_started),
                    true,
                    false
                )
            }

            trackSDKCoroutineScope.launch(Dispatchers.IO) {
                // Without a network, the notification is updated and the one-time pass is given
                // up; the next start takes the branch that only handles a new bottler id.
                if (!networkManager.isNetworkAvailable()) {
                    updateNotification()
                    foregroundEnabled = false
                    return@launch
                }

                // True only for a storekeeper app whose soft-mode status list is empty; a failed
                // fetch counts as empty. The && skips fetchStatus for other app types.
                val softModeDataMissing = callingAppType == Scst_TrackAppTypes.STOREKEEPER &&
                    when (val result = softModeRepository.fetchStatus()) {
                        is Result.Success -> result.value as List<*>
                        is Result.Failure -> {
                            timber.log.Timber.Forest.w(result.throwable)
                            ArrayList<Any>()
                        }
                    }.isEmpty()

                if (softModeDataMissing) {
                    // 2014: lookup data download started, 2015: lookup data downloaded.
                    trackServiceResultReceiver.send(2014, null)
                    // Marks the lookup data as downloaded and sends 2015 only when the full lookup
                    // succeeds.
                    if (getLookupDataUseCase(LookupDataRequest.All()).isRight) {
                        settingsRepository.lookupDataDownloaded = true
                        trackServiceResultReceiver.send(2015, null)
                    }
                } else {
                    val appType = callingAppType
                    // A standalone storekeeper whose stored dataset value is below 6 runs the full
                    // lookup. On success it stores 6, so later starts skip this branch, and the
                    // coolers are reloaded.
                    if (appType == Scst_TrackAppTypes.STOREKEEPER && isStandalone &&
                        settingsRepository.hardCodedSoftModeDataset < 6
                    ) {
                        if (getLookupDataUseCase(LookupDataRequest.All()).isRight) {
                            settingsRepository.hardCodedSoftModeDataset = 6
                            coolersRepository.refreshCoolers()
                        }
                    } else if (appType == Scst_TrackAppTypes.STOREKEEPER && !isStandalone) {
                        // A storekeeper that is not standalone runs the full lookup on every first
                        // pass.
                        val lookupResult = getLookupDataUseCase(LookupDataRequest.All())
                        if (lookupResult.isRight) {
                            val response = (lookupResult as Either.Right<*, GetLookupDataResponse>).value
                            // Coolers are reloaded only when the lookup stored at least one
                            // model, soft mode, command or related info entry.
                            if (response.modelCount > 0 || response.softModeCount > 0 ||
                                response.commandCount > 0 || response.relatedInfoCount > 0
                            ) {
                                coolersRepository.refreshCoolers()
                            }
                        }
                    }
                }

                var primaryBottlerId: Int? = null
                // Every active bottler id gets applyAppAccess, whether or not access is granted.
                // Only a granted one gets the check-in and the server settings update, and the
                // check-in log and 2017 are sent only when the first id is granted.
                settingsRepository.activeBottlerIds().forEachIndexed { index, id ->
                    val appAccess = getAppAccess(id)
                    if (appAccess.isGranted) {
                        if (index == 0) {
                            logCoolerEvent(
                                null,
                                "",
                                null,
                                SCSCoolerEventTypes.UNSPECIFIED,
                                getString(R.string.scst_attempt_checkin),
                                false,
                                syncedTimeClock.now()
                            )
                            trackServiceResultReceiver.send(2017, null)
                        }
                        if (primaryBottlerId == null) {
                            primaryBottlerId = settingsRepository.activeBottlerIds().firstOrNull()
                        }
                        dailyCheckInUseCase(DailyCheckInUseCase.Params(id))
                        settingsRepository.findRepoByBottlerId(id)
                            ?.updateSettingsFromServer(syncedTimeClock.now(), forceSettingsUpdate)
                    }
                    applyAppAccess(appAccess, id)
                }

                // After the loop, the keys are refreshed and the notification updated, and
                // foregroundEnabled is cleared so this pass does not run again in this service
                // instance.
                settingsRepository.refreshBottlerKeys()
                updateNotification()
                foregroundEnabled = false
            }

        } else {

            // 0 is the default when the extra is missing, so only a real id starts a check-in, and
            // only when a network is available.
            val newBottlerId = intent.getIntExtra("NEW_BOTTLER_ID", 0)
            if (newBottlerId != 0) {
                trackSDKCoroutineScope.launch(Dispatchers.IO) {
                    if (networkManager.isNetworkAvailable()) {
                        dailyCheckInUseCase(DailyCheckInUseCase.Params(newBottlerId))
                    }
                }
            }
        }

        // Tasks start only when tracking is allowed and no scan session exists or the current one
        // is not running.
        if (serviceInitialised && trackingAllowed && (scanSession == null || scanSession?.isRunning() != true)) {

            trackSDKCoroutineScope.launch(Dispatchers.IO) {

                if (wakeupErrorDetected) {
                    timber.log.Timber.Forest.d("Wakeup error detected. On Thread: %s", ThreadInfo.describeThread())
                    // The flag passed after the message is true only for the asset track app type.
                    notifyTrackServiceStateChange(
                        Scst_TrackServiceState.SERVICE_WAKEUP_ERROR,
                        getString(R.string.scst_wakeup_error),
                        callingAppType == Scst_TrackAppTypes.ASSET_TRACK,
                        false
                    )
                    wakeupErrorDetected = false
                }

                timber.log.Timber.Forest.d("SVC_START onStartCommand. About to call startTasks. On Thread: %s", ThreadInfo.describeThread())

                startTasks()
            }
        }

        // Sent on every start that gets past the initialisation and activation gates.
        trackServiceResultReceiver.send(2010, null)

        return START_NOT_STICKY
    }

    /**
     * Drops the client receiver and stops the service when a client unbinds, then returns the base
     * class result.
     */
    override fun onUnbind(intent: Intent): Boolean {
        if (resultReceiver != null) {
            resultReceiver = null
        }
        stopSelf()
        return super.onUnbind(intent)
    }

    // ---- The names the app/track extension functions use for the state above ----

    /** The BLE advertisement scanner, made by initScanner. */
    @Volatile
    var trackSession: BleScanner? = null

    /**
     * These read-only aliases read their backing field on each access; none keeps a copy of its
     * own.
     */
    val isScanEnabled: Boolean
        get() = scanEnabled

    /** Background scanning, as set in the settings. */
    val isServiceEnabled: Boolean
        get() = useBackgroundScan()

    val callingAppType2: Scst_TrackAppTypes
        get() = callingAppType

    val connectionFilter2: String?
        get() = connectionFilter

    val isTrackingAllowed: Boolean
        get() = trackingAllowed

    val isStopped: Boolean
        get() = stopped

    val isAppInBackground: Boolean
        get() = appInBackground

    val isStoreKeeperMode: Boolean
        get() = storeKeeperMode

    val clientResultReceiver: ResultReceiver?
        get() = resultReceiver

    val timeProvider: ScanTimer
        get() = syncedTimeClock

    val scanRunnable: Runnable
        get() = wakeupRunnable

    /** "m" for a manual start, "a" for an automatic one. */
    var fallbackStartAction: String
        get() = scanSource
        set(value) {
            scanSource = value
        }

    /** When the last scan started; starts within 5 s of it are skipped. */
    var lastTimeoutMs: Long
        get() = lastScanStartTime
        set(value) {
            lastScanStartTime = value
        }

    /**
     * The setter gets the JVM name setIsForeground instead of the default setForeground. It writes
     * foregroundStarted, the flag that onCreate and onStartCommand check before starting
     * foreground tracking.
     */
    @set:JvmName("setIsForeground")
    var isForeground: Boolean
        get() = foregroundStarted
        set(value) {
            foregroundStarted = value
        }

    val defaultScanMode: Int
        get() = foregroundNotificationId

    val wakeupState: ForegroundMode
        get() = foregroundMode

    /** Injected: the SDK's run-as-foreground flag decides whether startForeground runs. */
    fun setWakeupState(result: BooleanResult) {
        // Wraps the flag in a new ForegroundMode. Only later startForeground checks see it; a
        // foreground start that has already happened is not undone.
        foregroundMode = ForegroundMode(result.value)
    }

    /**
     * Without the JVM name, this setter would compile to setRestarting(boolean), the same
     * signature as the function below.
     */
    @set:JvmName("setIsRestarting")
    var isRestarting: Boolean = false

    fun setRestarting(restart: Boolean) {
        isRestarting = restart
    }

    /** The pending startForeground job, so that only one start runs at a time. */
    val lastConnectionError = AtomicReference<Job?>(null)

    /** The running upload job. */
    val pendingResult = AtomicReference<Job?>(null)

    @Volatile
    var scanActive = false

    /** BLE addresses rejected since lastStartTime. */
    val pendingControllerIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    @Volatile
    var lastStartTime = 0L

    val failedMacAddresses: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /** Device state of each cooler at its last disconnect. */
    val pendingCoolers = ConcurrentHashMap<String, Int>()

    val coolerEventListeners: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    val dontTrackCoolers: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    @Volatile
    var scanRetryCount = 0

    /** Location services as last seen on. */
    val startInProgress = AtomicBoolean(false)

    /** Power save mode as last reported. */
    @Volatile
    var serviceRunning = false

    val isScanActive: Boolean
        get() = scanActive

    /** Time of the last location fix of the scan session. */
    val lastLocationTimeMs: Long
        get() = scanSession?.acquireTimestamp() ?: 0L

    /** The facade's BLE scan listeners (its SyOS service); the scanner reports each result to them. */
    val activeCoolerListeners: MutableSet<BleScanListener>
        get() = trackImpl.bleScanListeners

    /** The facade's scan result listeners (its iBeacon service). */
    val powerSaveListeners: MutableSet<ScanResultListener>
        get() = trackImpl.scanResultListeners

    /** Hours of events and statistics a storekeeper track asks for. */
    val maxScanSeconds: Int
        get() = settingsRepository.historyDaysToRetain * 24

    /** Delay before the first scan after a settings change. */
    val scanStartupTimeoutDelay: Long = 5000L

    /**
     * In this class, InnerLock is taken for writes to stopped in the lifecycle callbacks and for
     * removals from activeCoolers. OuterLock is reached through getLock.
     */
    companion object {
        val InnerLock = Any()
        val OuterLock = Any()

        // The helpers take the locks under these names.
        val stateLock: Any
            get() = InnerLock

        fun getLock(): Any = OuterLock
        val scanTimeout: Duration = 10.seconds
        val maxIdleTime: Duration = 60.minutes
    }
}

/** Registers are written in the order they were last changed. */
private val CoolerRegisterEntity.sortKey: Long
    get() = updateUtc
