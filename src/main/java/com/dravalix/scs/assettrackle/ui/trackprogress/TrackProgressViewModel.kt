/*
 * Turns callbacks and listener events from an Scst_Track into LiveData for the track-progress
 * screen. The constructor registers this object and six listeners and seeds each state from the
 * track's latest values; onCleared removes them again and shuts down the cooler-loading executor.
 * Cooler lists are fetched on a single background thread, sorted there, and published on the main
 * thread through coolersByKey, while single-cooler updates merge into that same map under the
 * instance lock. Most state callbacks store their value and then call updateGeneralState, which
 * derives one screen state plus an error flag and then recomputes whether a manual connection is
 * allowed.
 */
package com.dravalix.scs.assettrackle.ui.trackprogress

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.di.GeneralState
import app.di.StateHolder
import scan.ScanState as ScanStateType
import scan.ScanStateExtension as ScanStateData
import app.track.view.TrackCallbackViewModel
import com.dravalix.scs.scstracksdk.OnChangeActivatedBottlersListener
import com.dravalix.scs.scstracksdk.OnToggleForcedUploadingOverWiFiOnlyListener
import com.dravalix.scs.scstracksdk.OnToggleIBeaconDataCollectionEnabledListener
import com.dravalix.scs.scstracksdk.OnToggleMultiBottlerEnabledListener
import com.dravalix.scs.scstracksdk.OnToggleSyosDataCollectionEnabledListener
import com.dravalix.scs.scstracksdk.ActivatedBottlerInfo
import com.dravalix.scs.scstracksdk.Scst_BluetoothState
import com.dravalix.scs.scstracksdk.Scst_BluetoothStateExtension
import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension
import com.dravalix.scs.scstracksdk.Scst_LocationServiceState
import com.dravalix.scs.scstracksdk.Scst_LocationServiceStateExtension
import com.dravalix.scs.scstracksdk.Scst_LocationState
import com.dravalix.scs.scstracksdk.Scst_LocationStateExtension
import com.dravalix.scs.scstracksdk.Scst_OperationState
import com.dravalix.scs.scstracksdk.Scst_OperationStateExtension
import com.dravalix.scs.scstracksdk.Scst_ScanState
import com.dravalix.scs.scstracksdk.Scst_ScanStateExtension
import com.dravalix.scs.scstracksdk.Scst_SettingBoolean
import com.dravalix.scs.scstracksdk.Scst_SettingTypes
import com.dravalix.scs.scstracksdk.Scst_Settings
import com.dravalix.scs.scstracksdk.Scst_Track
import com.dravalix.scs.scstracksdk.Scst_TrackServiceState
import com.dravalix.scs.scstracksdk.Scst_TrackServiceStateExtension
import com.dravalix.scs.scstracksdk.Scst_TrackState
import com.dravalix.scs.scstracksdk.Scst_TrackStateExtension
import com.dravalix.scs.scstracksdk.Scst_UploadStateExtension
import com.dravalix.scs.scstracksdk.TrackingPausedInfo
import com.dravalix.scs.scstracksdk.TrackingPausedListener
import java.time.ZonedDateTime
import java.time.temporal.ChronoField
import java.util.concurrent.TimeUnit
import java.util.concurrent.Executors
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.SingleLiveEvent
import ui.update

class TrackProgressViewModel(scstTrack: Scst_Track) : TrackCallbackViewModel(scstTrack) {
    /**
     * Property delegate for locationServicesOn. It recomputes the general state whenever location
     * services turn on or off.
     */
    private class LocationServicesObserver(
        initialValue: Boolean,
        private val model: TrackProgressViewModel
    ) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            // Repeated values never trigger a recompute.
            if (oldValue != newValue) {
                // Runs inside the property setter, so assigning locationServicesOn in
                // onLocationServicesStateChange recomputes the general state and, through it,
                // manual connection.
                model.updateGeneralState()
            }
        }
    }

    companion object {
        /**
         * Delay that setUploadOverWiFiOnly2 waits before publishing the new setting to its
         * LiveData.
         */
        private val uploadStateDelayMillis = 100.milliseconds

        /**
         * Builds the map key from the first 10 characters of the cooler name. Names shorter than
         * 10 characters are used whole. Two names sharing the first 10
         * characters map to one entry, and the later one wins.
         */
        private fun truncateToKey(coolerName: String): String {
            return coolerName.take(10)
        }
    }

    //region CLASS VARIABLES
    private var bluetoothPermissionDenied = false
    /**
     * Set by setLocationPermissionGranted; updateGeneralState reads it only on Android 12 and
     * later, where it reports a missing permission.
     */
    private var locationPermissionDenied = false
    /**
     * Latest scan callback, or null until the first one arrives; updateGeneralState and
     * updateManualConnectionAllowed read its background and error flags.
     */
    private var scanStateExtension: Scst_ScanStateExtension? = null
    /**
     * Starts false, so the general state reports disabled location services until a callback says
     * they are enabled.
     */
    private var locationServicesOn by LocationServicesObserver(false, this)
    /**
     * Must hold a value before any recompute, since updateGeneralState and
     * updateManualConnectionAllowed read it with !!; init sets it to false first.
     */
    private val coolerProcessingFlag = MutableLiveData<Boolean>()
    private val uploadState = MutableLiveData<Scst_UploadStateExtension>()
    private val operationState = MutableLiveData<Scst_OperationStateExtension>()
    private val bluetoothState = MutableLiveData<Scst_BluetoothStateExtension>()
    private val locationState = MutableLiveData<Scst_LocationStateExtension>()
    private val scanStateData = MutableLiveData<ScanStateData>()
    private val coolerStates = MutableLiveData<List<Scst_CoolerTrackProcessingStateExtension>>()
    private val generalState = MutableLiveData<StateHolder>()
    private val settingsEnabled = MutableLiveData<Boolean>()
    private val canViewLog = MutableLiveData<Boolean>()
    private val manualConnectionAllowed = MutableLiveData<Boolean>()
    private val checkInCompleted = SingleLiveEvent<Boolean>()
    private val checkInStarted = SingleLiveEvent<Boolean>()
    /**
     * Written by loadCoolers on the caller's thread and read on the executor thread, hence
     * volatile.
     */
    @Volatile
    private var shortTimeWindow = true  // last 15 min vs today
    /**
     * Both flags are fixed for the process, and exactly one of them is true.
     */
    private val isAndroid12OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    private val isPreAndroid12 = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
    /**
     * Cooler states keyed by truncateToKey(coolerName), in sorted order. publishCoolers rebuilds
     * it on the main thread and updateCoolerState updates it, both under the instance lock.
     */
    private val coolersByKey = LinkedHashMap<String, Scst_CoolerTrackProcessingStateExtension>()
    /**
     * Seeded from the track and then kept current by the listener below; the multi-bottler,
     * iBeacon, paused and forced-WiFi states follow the same pattern.
     */
    private val syosDataCollectionEnabledState =
        MutableLiveData(scstTrack.syosDataCollectionEnabled)
    private val syosDataCollectionListener = object : OnToggleSyosDataCollectionEnabledListener {
        override fun onToggle(syosDataCollectionEnabled: Boolean) {
            syosDataCollectionEnabledState.value = syosDataCollectionEnabled
        }
    }
    private val multiBottlerEnabledState = MutableLiveData(scstTrack.multiBottlerEnabled)
    private val multiBottlerListener = object : OnToggleMultiBottlerEnabledListener {
        override fun onToggle(multiBottlerEnabled: Boolean) {
            multiBottlerEnabledState.value = multiBottlerEnabled
        }

    }
    private val iBeaconDataCollectionEnabledState =
        MutableLiveData(scstTrack.iBeaconDataCollectionEnabled)
    private val iBeaconDataCollectionListener =
        object : OnToggleIBeaconDataCollectionEnabledListener {
            override fun onToggle(iBeaconDataCollectionEnabled: Boolean) {
                iBeaconDataCollectionEnabledState.value = iBeaconDataCollectionEnabled
            }

        }
    //region CALC VALUES
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Loads run on the single executor thread, one at a time in submission order, and their
     * results return to the main thread through this handler so that LiveData.setValue is allowed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val activatedBottlersListener = object : OnChangeActivatedBottlersListener {
        override fun onChange(activeBottlers: List<ActivatedBottlerInfo>) {
            // A change in activated bottlers can change both settings access and log viewing, so
            // both are re-read from the track.
            settingsEnabled.value = isSettingsEnabled()
            canViewLog.value = canViewLog()
        }
    }

    private val trackingPausedInfoState = MutableLiveData(scstTrack.trackingPausedInfo)

    private val trackingPausedListener = object : TrackingPausedListener {
        override fun onUpdate(trackingPausedInfo: TrackingPausedInfo) {
            trackingPausedInfoState.value = trackingPausedInfo
            // Manual connection depends on the paused flag, so it is recomputed after the new info
            // is stored.
            updateManualConnectionAllowed()
        }
    }

    private val forcedUploadingOverWiFiOnlyState =
        MutableLiveData(scstTrack.forcedUploadingOverWiFiOnly)

    private val forcedUploadingListener = object : OnToggleForcedUploadingOverWiFiOnlyListener {
        override fun onToggle(forcedUploadingOverWiFiOnly: Boolean) {
            forcedUploadingOverWiFiOnlyState.value = forcedUploadingOverWiFiOnly
        }

    }
    //endregion

    //region MAIN
    init {
        //initialize callback
        scstTrack.registerCallback(this)
        //initialize
        coolerProcessingFlag.value = false
        settingsEnabled.value = isSettingsEnabled()
        manualConnectionAllowed.value = false

        // Kotlin runs initializers in textual order, so these calls can only use properties
        // declared above this block; coolerProcessingFlag is already false, while
        // uploadOverWiFiOnlyState and the other fields declared further down are still unset here.
        onOperationStateChange(scstTrack.latestOperationState)
        onLocationStateChange(scstTrack.latestLocationState)
        onScanStateChanged(scstTrack.latestScanState)
        onUploadStateChange(scstTrack.latestUploadState)
        onLocationServicesStateChange(scstTrack.locationServicesState)
        // Queues the first load with the 15-minute window; its result arrives later on the main
        // thread.
        loadCoolers(shortTimeWindow)

        // Each listener added here is removed again in onCleared.
        scstTrack.addOnToggleSyosDataCollectionEnabledListener(syosDataCollectionListener)
        scstTrack.addOnToggleMultiBottlerEnabledListener(multiBottlerListener)
        scstTrack.addOnChangeActivatedBottlersListener(activatedBottlersListener)
        scstTrack.addTrackingPausedListener(trackingPausedListener)
        scstTrack.addOnToggleForcedUploadingOverWiFiOnlyListener(forcedUploadingListener)
        scstTrack.addOnToggleIBeaconDataCollectionEnabledListener(iBeaconDataCollectionListener)

    }
    //endregion

    //region Stop and start Scst_Track
    /**
     * Stop tracking (bottlers) and abort the current track.
     */
    fun stopTracking() {
        track.setBluetoothScanningEnabled(false)
        track.abortCurrentTrack()
    }

    /**
     * Start tracking (bottlers) and clear the don't-track list.
     */
    fun startTracking() {
        track.setBluetoothScanningEnabled(true)
        track.setDontTrackList(emptySet())

    }
    //endregion

    //region PERMISSIONS
    fun setBluetoothPermissionGranted(granted: Boolean) {
        // Stored inverted; every read of this flag happens only below Android 12.
        bluetoothPermissionDenied = !granted
        updateGeneralState()
    }

    fun setLocationPermissionGranted(granted: Boolean) {
        locationPermissionDenied = !granted
        updateGeneralState()
    }
    //endregion

    //region Coolers

    fun loadCoolers(shortTimeWindow: Boolean, onComplete: () -> Unit = NoOpCallback) {
        // Stored before queueing because the background task reads the field, not the argument,
        // when it runs; two quick calls may therefore both load the later call's window.
        this.shortTimeWindow = shortTimeWindow
        // Once onCleared has shut the executor down, loads are skipped and onComplete is not
        // called.
        if (!executor.isShutdown) {
            executor.execute {
                loadCoolersInBackground(onComplete)
            }

        }
    }

    private fun loadCoolersInBackground(onComplete: () -> Unit) {
        val coolers = (if (shortTimeWindow)
            track.getCoolersScannedInTimePeriod(15, TimeUnit.MINUTES)
        else {
            // Local midnight of the current day in epoch milliseconds: at 14:30 the time of day is
            // cleared to 00:00 in the default zone.
            val todayAtMidnight =
                ZonedDateTime.now().with(ChronoField.NANO_OF_DAY, 0).toInstant()
                    .toEpochMilli()
            track.getCoolersScannedSince(todayAtMidnight)
        }) as MutableList<Scst_CoolerTrackProcessingStateExtension>
        // Sorting happens on the executor thread, so only the map rebuild runs on the main thread.
        val sortedCoolers = sortCoolers(coolers)

        mainHandler.post {
            publishCoolers(sortedCoolers, onComplete)
        }
    }

    private fun publishCoolers(
        coolers: List<Scst_CoolerTrackProcessingStateExtension>,
        onComplete: () -> Unit
    ) {
        // Shares the instance lock with updateCoolerState, so a single-cooler update cannot
        // interleave with the rebuild.
        synchronized(this) {
            coolersByKey.clear()
            for (cooler in coolers) {
                // Map order follows the sorted list; when two coolers share a key, the later one
                // replaces the value but keeps the first one's position, because LinkedHashMap
                // keeps insertion order when a key is reassigned.
                coolersByKey[truncateToKey(cooler.coolerName)] = cooler
            }
            coolerStates.value = coolersByKey.values.toList()
        }
        // Runs after the list is published and outside the lock, so a callback such as
        // updateGeneralState sees the new coolerStates.
        onComplete()
    }

    private fun sortCoolers(coolers: List<Scst_CoolerTrackProcessingStateExtension>): List<Scst_CoolerTrackProcessingStateExtension> {
        // Chain from strongest to weakest key: processing coolers first, then the newest
        // lastConnectionStartTime, then bottlerAssetName ascending. For example, a processing
        // cooler leads; of two idle ones that connected at 09:00, asset name W precedes X.
        val currentlyProcessingComparator = CurrentlyProcessingComparator()
        val lastConnectionTimeComparator =
            LastConnectionTimeComparator(currentlyProcessingComparator)

        val bottlerAssetNameComparator = BottlerAssetNameComparator(lastConnectionTimeComparator)

        // sortedWith is stable and returns a new list, leaving the input untouched.
        return coolers.sortedWith(bottlerAssetNameComparator)

    }

    //endregion

    //region UPLOAD SETTINGS
    fun setUploadOverWiFiOnly2(uploadOverWiFiOnly: Boolean) {
        // The track is updated at once; the LiveData follows after uploadStateDelayMillis.
        track.uploadOverWiFiOnly = uploadOverWiFiOnly

        // viewModelScope is cancelled when the model is cleared, so a change made just before that
        // may never reach uploadOverWiFiOnlyState.
        viewModelScope.launch {
            delay(uploadStateDelayMillis)
            uploadOverWiFiOnlyState.value = uploadOverWiFiOnly
        }
    }

    //region LIVE DATA

    private val syosDataCollectionEnabledLive: LiveData<Boolean> = syosDataCollectionEnabledState

    private val multiBottlerEnabledLive: LiveData<Boolean> = multiBottlerEnabledState

    private val trackingPausedInfoLive: LiveData<TrackingPausedInfo?> = trackingPausedInfoState

    private val iBeaconDataCollectionEnabledLive: LiveData<Boolean> =
        iBeaconDataCollectionEnabledState

    private val forcedUploadingOverWiFiOnlyLive: LiveData<Boolean> = forcedUploadingOverWiFiOnlyState

    /**
     * Declared below init, so it only exists after construction; nothing in init touches it.
     */
    private val uploadOverWiFiOnlyState = MutableLiveData(scstTrack.uploadOverWiFiOnly)

    private val uploadOverWiFiOnlyLive: LiveData<Boolean> = uploadOverWiFiOnlyState

    /**
     * True while tracking is not paused; a missing pause info counts as not paused.
     */
    val trackingActive: LiveData<Boolean> = trackingPausedInfoState.map { it?.paused != true }


    fun getSyosDataCollectionEnabled(): LiveData<Boolean> = syosDataCollectionEnabledLive
    fun getTrackingPausedInfo(): LiveData<TrackingPausedInfo?> = trackingPausedInfoLive
    fun getUploadOverWiFiOnly(): LiveData<Boolean> = uploadOverWiFiOnlyLive
    fun getUploadState(): LiveData<Scst_UploadStateExtension> = uploadState
    fun getForcedUploadingOverWiFiOnly(): LiveData<Boolean> = forcedUploadingOverWiFiOnlyLive
    fun getCoolerStates(): LiveData<List<Scst_CoolerTrackProcessingStateExtension>> =
        coolerStates

    fun getGeneralState(): LiveData<StateHolder> = generalState
    fun getIBeaconDataCollectionEnabled(): LiveData<Boolean> = iBeaconDataCollectionEnabledLive
    fun getMultiBottlerEnabled(): LiveData<Boolean> = multiBottlerEnabledLive
    fun getScanState(): LiveData<ScanStateData> = scanStateData
    fun getCoolerProcessing(): LiveData<Boolean> = coolerProcessingFlag
    fun getManualConnectionAllowed(): LiveData<Boolean> = manualConnectionAllowed
    fun getCheckInCompleted(): LiveData<Boolean> = checkInCompleted
    fun getCheckInStarted(): LiveData<Boolean> = checkInStarted
    fun getSettingsEnabled(): LiveData<Boolean> = settingsEnabled
    fun getCanViewLog(): LiveData<Boolean> = canViewLog
    //endregion

    //region PUBLIC
    /**
     * The status/log radio of the screen: the log mode lists every cooler scanned today, the
     * status mode those of the last 15 minutes.
     */
    fun setModeSelected(isLogSelected: Boolean) {
        // Log mode means the since-midnight query, so the flag is inverted into shortTimeWindow.
        loadCoolers(!isLogSelected)
    }

    fun connectManually(): Boolean {
        // Disabled before starting; it is enabled again only when a later state change reruns
        // updateManualConnectionAllowed.
        manualConnectionAllowed.value = false
        return track.startManualConnection()
    }

    fun isSettingsEnabled(): Boolean = track.isSettingsEnabled

    fun canViewLog(): Boolean {
        val setting = track.getSetting<Scst_Settings>(Scst_SettingTypes.USER_CAN_VIEW_LOG) as Scst_SettingBoolean

        return setting.settingValue
    }

    override fun onCleared() {
        // Undoes every registration made in init, so the track no longer calls into a cleared
        // model.
        track.unRegisterCallback(this)
        track.removeOnToggleSyosDataCollectionEnabledListener(syosDataCollectionListener)
        track.removeOnToggleMultiBottlerEnabledListener(multiBottlerListener)
        track.removeOnChangeActivatedBottlersListener(activatedBottlersListener)
        track.removeTrackingPausedListener(trackingPausedListener)
        track.removeOnToggleForcedUploadingOverWiFiOnlyListener(forcedUploadingListener)
        track.removeOnToggleIBeaconDataCollectionEnabledListener(iBeaconDataCollectionListener)
        // Stops further loadCoolers calls from queueing work; a task already queued still runs and
        // posts its result.
        executor.shutdown()

        super.onCleared()
    }
    //endregion

    //region PRIVATE
    private fun updateManualConnectionAllowed() {
        // Holds a value because init sets coolerProcessingFlag before any recompute. Starting
        // point: allowed only when nothing is processing and, below Android 12, location services
        // are on; on Android 12 with location services off and nothing processing, allowed starts
        // true.
        val processing = coolerProcessingFlag.value!!
        // Pre-S: requires location services; S+: location services not needed for manual connection
        var allowed = !processing && (!isPreAndroid12 || locationServicesOn)

        // Without a scan state these checks are skipped, so below Android 12 a missing Bluetooth
        // permission only blocks manual connection once a scan callback has arrived.
        scanStateExtension?.let { scanState ->
            val manualScanning = !scanState.isBackgroundScan
                    && scanState.scanState == Scst_ScanState.SCAN_INITIATED

            // A foreground scan already in progress or a Bluetooth error blocks a manual start.
            if (manualScanning || (bluetoothState.value?.isError == true)) {
                allowed = false
            } else if (isPreAndroid12 && bluetoothPermissionDenied) {
                allowed = false
            }
        }

        // Missing pause info counts as not paused, matching trackingActive.
        val paused = trackingPausedInfoState.value?.paused == true

        manualConnectionAllowed.value = allowed && !paused
    }

    @Synchronized
    private fun updateCoolerState(cooler: Scst_CoolerTrackProcessingStateExtension) {
        // A known key is replaced in place and a new key is appended; the map itself is not
        // reordered, only the posted list is sorted.
        coolersByKey[truncateToKey(cooler.coolerName)] = cooler
        val sortedCoolerList = sortCoolers(coolersByKey.values.toMutableList())
        // postValue can be called from any thread and delivers the list on the main thread later.
        coolerStates.postValue(sortedCoolerList)
    }


    /**
     * Checks run in a fixed order: disabled location services, missing permissions, then the scan,
     * operation, Bluetooth and location states. Each stage after the scan is consulted only while
     * no error has been found; its error flag replaces the current one, and its state may
     * overwrite the earlier stage's state.
     */
    private fun updateGeneralState() {
        var state = GeneralState.GENERAL_STATE_IDLE
        val scanState = scanStateExtension
        val operationState = operationState.value
        val bluetoothState = bluetoothState.value
        val locationState = locationState.value

        // Disabled location services and missing permissions are reported as errors
        var isError = true

        // The first two branches keep isError true and skip every stage below.
        if (!locationServicesOn) {
            state = GeneralState.GENERAL_STATE_LOCATION_SERVICES_DISABLED
        } else if ((isPreAndroid12 && bluetoothPermissionDenied)
            || (isAndroid12OrLater && locationPermissionDenied)
        ) {
            // Only the permission that matters on the running Android version is checked:
            // Bluetooth below 12, location from 12 on.
            state = GeneralState.GENERAL_STATE_PERMISSION_NOT_GRANTED
        } else {
            isError = false

            // A scan error sets the error flag, but its state is still mapped below, so SCAN_ERROR
            // is reported as Bluetooth disabled.
            scanState?.let {
                if (scanState.isError) {
                    isError = true
                }

                state = when (scanState.scanState) {
                    Scst_ScanState.SCAN_INITIATED -> {
                        // Background scans count as idle; only a foreground scan shows as
                        // scanning.
                        if (scanStateExtension?.isBackgroundScan == true) {
                            GeneralState.GENERAL_STATE_IDLE

                        } else {
                            GeneralState.GENERAL_STATE_SCANNING
                        }
                    }

                    Scst_ScanState.SCAN_ERROR -> {
                        GeneralState.GENERAL_STATE_BLUETOOTH_DISABLED
                    }

                    Scst_ScanState.SCAN_PAUSED -> {
                        GeneralState.GENERAL_STATE_SCAN_REMOTE_PAUSED
                    }

                    else -> {
                        // Other scan states keep the current state, which is still IDLE at this
                        // point.
                        state
                    }
                }
            }

            if (!isError && operationState != null) {

                isError = operationState.isError

                // Worked case: a paused scan gives SCAN_REMOTE_PAUSED, then operation
                // SERVICE_WAITING with nothing processing turns it back into IDLE; other operation
                // states keep the scan result unless a cooler is processing, which replaces it.
                val stateWhenNotProcessing = when (operationState.operationState) {
                    Scst_OperationState.SERVICE_STARTED,
                    Scst_OperationState.SERVICE_WAITING -> GeneralState.GENERAL_STATE_IDLE

                    else -> state
                }

                state = if (coolerProcessingFlag.value!!) {
                    GeneralState.GENERAL_STATE_PROCESSING
                } else {
                    stateWhenNotProcessing
                }
            }

            if (!isError && bluetoothState != null) {

                isError = bluetoothState.isError

                when (bluetoothState.bluetoothState) {
                    Scst_BluetoothState.BLUETOOTH_DISABLED -> {
                        state = GeneralState.GENERAL_STATE_BLUETOOTH_DISABLED
                    }

                    Scst_BluetoothState.LOCATION_PERMISSION_NOT_GRANTED -> {
                        // Pre-S only
                        if (isPreAndroid12) {
                            // The flag stays set until setBluetoothPermissionGranted clears it, so
                            // the next recompute takes the permission branch above and
                            // onScanStateChanged reports not started.
                            bluetoothPermissionDenied = true
                            state = GeneralState.GENERAL_STATE_BLUETOOTH_DISABLED
                        }
                    }

                    Scst_BluetoothState.BLUETOOTH_PERMISSION_NOT_GRANTED -> {
                        // Set on any Android version, but only read below Android 12.
                        bluetoothPermissionDenied = true
                        state = GeneralState.GENERAL_STATE_BLUETOOTH_DISABLED
                    }

                    else -> {}
                }
            }

            if (!isError && locationState != null) {

                isError = locationState.isError

                // GPS_STARTING is the only location state that changes the screen state; the
                // others only contribute their error flag.
                when (locationState.locationState) {
                    Scst_LocationState.GPS_STARTING -> {
                        state = GeneralState.GENERAL_STATE_GPS_ACQUIRE_IN_PROGRESS
                    }

                    else -> {}
                }
            }
        }
        // Every recompute ends by refreshing manual connection, so callers need not do it
        // separately.
        generalState.value = StateHolder(state, isError)
        updateManualConnectionAllowed()
    }

    private fun postUploadState(uploadState: Scst_UploadStateExtension) {
        this.uploadState.value = uploadState
    }
    //endregion

    //region CALLBACK OVERRIDES
    override fun onBluetoothStateChange(bluetoothState: Scst_BluetoothStateExtension) {
        // Stored first because updateGeneralState reads bluetoothState.value; states not listed
        // below are used only at the next recompute triggered elsewhere.
        this.bluetoothState.value = bluetoothState

        when (bluetoothState.bluetoothState) {
            Scst_BluetoothState.BLUETOOTH_DISABLED -> {
                updateGeneralState()
            }

            Scst_BluetoothState.BLUETOOTH_ENABLED -> {
                updateGeneralState()
            }

            Scst_BluetoothState.LOCATION_PERMISSION_NOT_GRANTED -> {
                updateGeneralState()
            }

            else -> {}
        }

    }

    override fun onCoolerStateChange(coolerState: Scst_CoolerTrackProcessingStateExtension) {
        // updateCoolerState takes the lock and uses postValue, so this path does not depend on the
        // caller's thread.
        updateCoolerState(coolerState)
    }

    override fun onLocationServicesStateChange(locationServicesState: Scst_LocationServiceStateExtension) {
        // Other service states leave locationServicesOn unchanged, and the delegate recomputes
        // only when the value actually flips.
        when (locationServicesState.locationServiceState) {
            Scst_LocationServiceState.LOCATION_SERVICES_DISABLED -> {
                locationServicesOn = false
            }

            Scst_LocationServiceState.LOCATION_SERVICES_ENABLED -> {
                locationServicesOn = true
            }

            else -> {}
        }
    }

    override fun onLocationStateChange(locationState: Scst_LocationStateExtension) {
        this.locationState.value = locationState
        when (locationState.locationState) {
            Scst_LocationState.COARSE_LOCATION_FOUND -> {
                // Coolers are reloaded, and the general state is recomputed only once the new list
                // is published, through onComplete on the main thread.
                loadCoolers(shortTimeWindow) { updateGeneralState() }
            }

            Scst_LocationState.LOCATION_FOUND -> {
                loadCoolers(shortTimeWindow) { updateGeneralState() }
            }

            Scst_LocationState.NO_LOCATION_FOUND -> {
                updateGeneralState()
            }

            Scst_LocationState.GPS_STARTING -> {
                updateGeneralState()
            }

            Scst_LocationState.GPS_WAITING -> {
                updateGeneralState()
            }

            else -> {
                // Unlisted location states reload coolers without recomputing the general state.
                loadCoolers(shortTimeWindow)
            }
        }
    }

    override fun onOperationStateChange(operationState: Scst_OperationStateExtension) {
        this.operationState.value = operationState

        when (operationState.operationState) {
            Scst_OperationState.SETTINGS_UPDATED -> {
                updateGeneralState()
                // After a settings update both flags are re-read from the track.
                this.settingsEnabled.value = isSettingsEnabled()
                this.canViewLog.value = canViewLog()
            }

            Scst_OperationState.COOLER_PROCESSING_STARTED -> {
                // Set before the recompute, which reads it to pick the processing state and to
                // block manual connection.
                coolerProcessingFlag.value = true
                updateGeneralState()
            }

            Scst_OperationState.COOLER_PROCESSING_COMPLETED -> {
                coolerProcessingFlag.value = false
                updateGeneralState()
            }

            // These states are only stored above; they affect the screen at the next recompute and
            // trigger no reload.
            Scst_OperationState.SERVICE_STARTED,
            Scst_OperationState.SERVICE_WAITING,
            Scst_OperationState.RESTARTING_BLUETOOTH,
            Scst_OperationState.ACTIVATION_FAILED_COULD_NOT_CONNECT,
            Scst_OperationState.ACTIVATION_FAILED,
            Scst_OperationState.BLUETOOTH_ERROR,
            Scst_OperationState.BLUETOOTH_TURNING_ON,
            Scst_OperationState.SERVICE_STOPPING_UNTIL_WAKEUP -> {
            }

            else -> {
                // Every other operation state reloads coolers with the current window.
                loadCoolers(shortTimeWindow)
            }
        }
    }

    override fun onScanStateChanged(scanState: Scst_ScanStateExtension) {
        this.scanStateExtension = scanState

        val nextValidConnectionTime = scanState.nextValidConnectionTime
        // Below Android 12 a missing Bluetooth permission or disabled location services takes
        // precedence over every scan detail. Otherwise hold-off is checked before background
        // scanning, then pause, and any remaining state counts as a batch scan.
        if (isPreAndroid12 && (bluetoothPermissionDenied || !locationServicesOn)) {
            scanStateData.update(
                ScanStateData(ScanStateType.SCAN_STATE_NOT_STARTED))
        } else if (scanState.isHoldOffActivated) {
            scanStateData.update(ScanStateData(ScanStateType.SCAN_STATE_HOLD_OFF_ACTIVATE, scanState.nextValidConnectionTime))
        } else if (scanState.isBackgroundScan) {
            // Background scans are split by isCurrentTimeValid; only the invalid case carries
            // nextValidConnectionTime.
            if (scanState.isCurrentTimeValid)
                scanStateData.update(ScanStateData(ScanStateType.SCAN_STATE_BACKGROUND_VALID_TIME))
            else
                scanStateData.update(ScanStateData(ScanStateType.SCAN_STATE_BACKGROUND_INVALID_TIME, nextValidConnectionTime))

        } else if (scanState.scanState == Scst_ScanState.SCAN_PAUSED) {
            scanStateData.update(ScanStateData(ScanStateType.SCAN_STATE_PAUSED))
        } else {
            scanStateData.update(ScanStateData(ScanStateType.SCAN_STATE_BATCH, nextValidConnectionTime))
        }

        // The general state also reads scanStateExtension, so it is recomputed after every scan
        // callback.
        updateGeneralState()
    }

    override fun onScsTrackServiceStateChanged(trackServiceState: Scst_TrackServiceStateExtension) {
        when (trackServiceState.trackServiceState) {
            Scst_TrackServiceState.CHECKIN_COMPLETED -> {
                // True when the check-in finished without error, false when it failed.
                checkInCompleted.value = trackServiceState.isError.not()
            }

            Scst_TrackServiceState.CHECKIN_STARTED -> {
                checkInStarted.value = true
            }

            else -> {}
        }
    }

    override fun onScsTrackStateChanged(scstTrackState: Scst_TrackStateExtension) {
        when (scstTrackState.trackState) {
            Scst_TrackState.INITIALISED -> {
                // When the track reports INITIALISED, the cooler list is loaded again with the
                // current window.
                loadCoolers(shortTimeWindow)
            }

            else -> {}
        }
    }

    override fun onUploadStateChange(uploadState: Scst_UploadStateExtension) {
        this.uploadState.value = uploadState
        postUploadState(uploadState)
    }
    //endregion
    //endregion
}
