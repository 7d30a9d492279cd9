/*
 * Tracks iBeacon devices for the tracking SDK in an in-memory map keyed by Bluetooth address. The
 * map is seeded from the database, and is updated when beacons are detected, when visits complete
 * and when location results arrive. Scan results go to a BeaconScanHandler, which receives this
 * manager as its listener. A beacon update can start one location request at a time, guarded by
 * acquiringLocation and a timeout job; the request ends in onLocationResult or in the timeout.
 * Each change sets a dirty flag, which a main-thread loop polls every 30 ms and turns into
 * snapshot callbacks for listeners. Workers call the suspend methods to run upload, visit
 * completion and retention cleanup, and upload progress is kept per upload type.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.Location
import app.ibeacon.dao.CloudAuthInfoProvider
import app.ibeacon.dao.IBeaconLocationUploader
import app.ibeacon.dao.IBeaconUploadListener2
import app.ibeacon.dao.VisitDao
import app.scs.convert.CoolerScanMappers
import com.dravalix.scs.assettrackle.syos.locationProviderInfo
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.LocationListener
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger2
import org.altbeacon.beacon.Beacon as BeaconData

/**
 * Serves as the listener and provider for the scan handler, visit collector, uploaders, location
 * source and retention cleaner, so they all share one device map and one set of dirty flags.
 */
class IBeaconScanManager(
    private val appCtx: Context,
    private val coroutineScope: CoroutineScope,
    private val database: IBeaconDatabase,
    private val scstTrack: ScstTrackImpl
) : BeaconScanHandler.Listener, IBeaconVisitCollector.VisitCompletionProvider, IBeaconUploadListener2,
    LocationListener,
    CloudAuthInfoProvider,
    IBeaconRetentionCleaner.RetentionProvider {

    companion object {
        private val tag = IBeaconScanManager::class.java.simpleName
        // Interval at which pending listener updates are dispatched
        private val delayMillis = 30.milliseconds
    }

    /**
     * Keyed by address. Each read-modify-write locks on the map itself so that concurrent
     * coroutines don't drop each other's changes, while plain reads such as sortedScannedDevices
     * take no lock.
     */
    private val addressScannedDeviceMap = ConcurrentHashMap<String, IBeaconDeviceView>()
    /**
     * Writers set this and the update loop clears it with compareAndSet. Several changes within
     * one tick therefore produce a single listener callback: three detections in 30 ms give one
     * snapshot.
     */
    private val scannedListChanged = AtomicBoolean(false)
    /**
     * True while a location request is outstanding, so that only one acquisition runs at a time.
     */
    private val acquiringLocation = AtomicBoolean(false)

    private val deviceDao = database.deviceDao()

    /**
     * Holds the acquisition timeout job, not a scan. It is volatile because it is replaced from
     * coroutines on different dispatchers.
     */
    @Volatile
    private var scanJob: Job? = null

    /**
     * The listener sets are concurrent, so the update loop can iterate them while add*Listeners
     * replaces their contents.
     */
    private val locationListeners =
        CoolerScanMappers.newConcurrentSet(ConcurrentHashMap<IBeaconLocationAcquisitionListener, Boolean>())
    private val scannedDeviceListeners =
        CoolerScanMappers.newConcurrentSet(ConcurrentHashMap<IBeaconScannedDeviceListener, Boolean>())
    private val uploadChanged = AtomicBoolean(false)
    private val uploadListeners =
        CoolerScanMappers.newConcurrentSet(ConcurrentHashMap<IBeaconUploadListener, Boolean>())

    /**
     * Entries are created only by onUploadFailed; updateUploadProgress changes existing entries
     * and never adds one.
     */
    private val uploadProgressMap = ConcurrentHashMap<IBeaconUploadType, IBeaconUploadProgress>()
    val uploadProgressSnapshot: Map<IBeaconUploadType, IBeaconUploadProgress>
        get() = uploadProgressMap.toMap()

    @Volatile
    var lastLocationResult: IBeaconLocationAcquisitionListener.LocationResult? = null
        private set

    val isAcquiringLocation: Boolean
        get() = acquiringLocation.get()

    /**
     * Builds a new list on each call, ordered by IBeaconDeviceView's natural ordering.
     */
    val sortedScannedDevices: List<IBeaconDeviceView>
        get() = addressScannedDeviceMap.values.sorted()

    /**
     * Maps each activated bottler id to its visit-completion holdoff. If a bottler id appears
     * twice, associate keeps the last value.
     */
    override fun getVisitMap(): Map<Int, Long> =
        scstTrack.activatedBottlers.associate { info ->
            val id = info.id
            id to scstTrack.activation.findVisitCompletionHoldoff(id)
        }

    /**
     * Maps each activated bottler id to the number of days of iBeacon data to retain.
     */
    override fun getRetentionPolicies(): Map<Int, Int> {
        return scstTrack.activatedBottlers.associate { info ->
            val id = info.id
            id to scstTrack.activation.findIBeaconDaysDataToRetain(id)
        }
    }

    /**
     * The workers are scheduled and the location listener is registered at once, while the
     * database load and the update loop run later as coroutines.
     */
    init {
        scheduleUploadWorkers()
        IBeaconVisitCompletionWorker.schedule(appCtx)
        IBeaconDatabaseMaintenanceWorker.schedule(appCtx)

        scstTrack.addLocationListener(this)
        loadDevicesFromDatabase()
        startUpdateLoop()
    }

    /**
     * Reads the field once into a local and clears it before cancelling, so a null written in
     * between cannot cause a second cancel or a crash.
     */
    private fun cancelScanJob() {
        val job = scanJob ?: return
        scanJob = null
        job.cancel()
    }

    private fun startUpdateLoop() {
        // Runs on Main so that every listener callback arrives on the main thread. An exception
        // thrown by one listener is logged and does not stop the other listeners.
        coroutineScope.launch(Dispatchers.Main) {
            if (!isActive) {
                return@launch
            }

            while (true) {
                delay(delayMillis)
                if (scannedListChanged.compareAndSet(true, false)) {
                    val snapshot = sortedScannedDevices
                    for (listener in scannedDeviceListeners) {
                        try {
                            listener.onUpdate(snapshot)
                        } catch (e: Exception) {
                            Logger2.forTag(tag).d(e)
                        }
                    }
                }
                if (uploadChanged.compareAndSet(true, false)) {
                    val snapshot = uploadProgressSnapshot
                    for (listener in uploadListeners) {
                        try {
                            listener.onUpdate(snapshot)
                        } catch (e: Exception) {
                            Logger2.forTag(tag).d(e)
                        }
                    }
                }
                // Cancellation also ends the loop through delay, which throws when the job is
                // cancelled.
                if (!isActive) {
                    break
                }
            }
        }
    }

    /**
     * The timeout is 1.5 times the location validity: a validity of 60000 ms waits 90 s. If no
     * result arrives first, the flag is released and listeners receive None.
     */
    private fun startAcquisitionTimeout(): Job {
        return coroutineScope.launch(Dispatchers.Default) {
            val validityMillis = getLocationValidityMillis(scstTrack.locationProviderInfo)
            val timeoutMillisDuration = validityMillis.milliseconds * 1.5
            delay(timeoutMillisDuration)

            acquiringLocation.set(false)
            lastLocationResult = IBeaconLocationAcquisitionListener.LocationResult.None
            notifyAcquisitionStop(IBeaconLocationAcquisitionListener.LocationResult.None)
        }
    }

    /**
     * Cancels any running timeout before starting a new one, so only one timeout can fire.
     */
    private fun restartAcquisitionTimeout() {
        cancelScanJob()
        scanJob = startAcquisitionTimeout()
    }

    private fun loadDevicesFromDatabase() {
        coroutineScope.launch(Dispatchers.IO) {
            val allVisits = deviceDao.getAll()

            // Taking the lock keeps a device added meanwhile by onBeaconDetected from being
            // replaced with its stored copy. The map runs over every visit before any() checks the
            // results.
            val psnsChanged = synchronized(addressScannedDeviceMap) {
                allVisits.map { visit ->
                    val psn = visit.macAddress
                    if (addressScannedDeviceMap.containsKey(psn)) {
                        // Do not add or replace a device if it was already added to our map
                        false
                    } else {
                        addressScannedDeviceMap[psn] = IBeaconDeviceView.fromVisit(visit)
                        true
                    }
                }.any { it }
            }
            if (psnsChanged) {
                scannedListChanged.set(true)
            }
        }
    }

    private fun notifyAcquisitionStart() {
        coroutineScope.launch(Dispatchers.Main) {
            for (listener in locationListeners) {
                try {
                    listener.onLocationAcquisitionStart()
                } catch (e: Exception) {
                    Logger2.forTag(tag).d(e)
                }
            }
        }
    }

    private fun notifyAcquisitionStop(validity: IBeaconLocationAcquisitionListener.LocationResult) {
        coroutineScope.launch(Dispatchers.Main) {
            for (listener in locationListeners) {
                try {
                    listener.onLocationAcquisitionStop(validity)
                } catch (e: Exception) {
                    Logger2.forTag(tag).d(e)
                }
            }
        }
    }

    /**
     * The transform runs under the lock and only when an entry already exists. For a missing type
     * nothing changes and no update is signalled.
     */
    private fun updateUploadProgress(
        uploadType: IBeaconUploadType,
        transform: (IBeaconUploadProgress) -> IBeaconUploadProgress
    ) {
        var current: IBeaconUploadProgress? = null
        synchronized(uploadProgressMap) {
            val previous = uploadProgressMap[uploadType]
            if (previous != null) {
                current = transform(previous)
                uploadProgressMap[uploadType] = current
            }
        }
        if (current != null) {
            uploadChanged.set(true)
        }
    }

    /**
     * After addAll followed by retainAll the set equals the argument, so these methods replace the
     * listeners rather than add to them. Passing an empty set removes all of them.
     */
    fun addLocationListeners(listeners: Set<IBeaconLocationAcquisitionListener>) {
        locationListeners.addAll(listeners)
        locationListeners.retainAll(listeners)
    }

    fun addScannedDeviceListeners(listeners: Set<IBeaconScannedDeviceListener>) {
        scannedDeviceListeners.addAll(listeners)
        scannedDeviceListeners.retainAll(listeners)
    }

    fun addUploadListeners(listeners: Set<IBeaconUploadListener>) {
        uploadListeners.addAll(listeners)
        uploadListeners.retainAll(listeners)
    }

    fun cancelUploadWorkers() {
        val appCtx = appCtx
        IBeaconLocationUploadWorker.cancel(appCtx)
        IBeaconVisitUploadWorker.cancel(appCtx)
    }

    /**
     * Both workers receive the current activation state from isActivated2.
     */
    fun scheduleUploadWorkers() {
        val appCtx = appCtx
        IBeaconLocationUploadWorker.schedule(appCtx, scstTrack.isActivated2())
        IBeaconVisitUploadWorker.schedule(appCtx, scstTrack.isActivated2())
    }

    fun handleScanResult(scanResult: ScanResult) {
        // Creates a new handler for each scan result and passes this manager as its listener.
        BeaconScanHandler(scanResult, coroutineScope, database, scstTrack, this).handleScan()
    }

    /**
     * Marks every collected visit Complete, creating a view for any address not yet in the map. It
     * then flags the list as changed and schedules the visit upload.
     */
    suspend fun processVisitCompletion() {
        IBeaconVisitCollector(database, this).collectVisits().also { visits ->
            synchronized(addressScannedDeviceMap) {
                for (visit in visits) {
                    val psn = visit.macAddress
                    val deviceView = addressScannedDeviceMap[psn] ?: IBeaconDeviceView.fromVisit(visit)
                    addressScannedDeviceMap[psn] = deviceView.copy(visitState = IBeaconVisitState.Complete)
                }
            }
            scannedListChanged.set(true)
            IBeaconVisitUploadWorker.schedule(appCtx, scstTrack.isActivated2())
        }
    }

    // The names the upload and visit-completion workers call these steps by.
    suspend fun syncLocationData() = processLocationUpload()

    suspend fun syncVisitData() = processVisitUpload()

    /**
     * Runs visit completion, and that step then schedules the visit upload worker.
     */
    suspend fun flushVisitUploads() = processVisitCompletion()

    suspend fun processRetentionCleanup() {
        IBeaconRetentionCleaner(database, this).purgeExpired()
    }

    /**
     * This manager acts as both the listener and the auth provider, and each bottler's upload
     * endpoint is resolved through activation.
     */
    suspend fun processLocationUpload() {
        IBeaconLocationUploader(database, this, this) { bottlerId ->
            scstTrack.activation.findIBeaconUploadLocationEndpoint(bottlerId)
        }.uploadLocations()
    }

    /**
     * Same wiring as the location upload, but with the visit endpoint.
     */
    suspend fun processVisitUpload() {
        VisitDao(database, this, this) { bottlerId ->
            scstTrack.activation.findIBeaconUploadVisitEndpoint(bottlerId)
        }.uploadVisits()
    }

    override fun getCloudAuthenticationInfo(bottlerId: Int): CloudAuthenticationInfo? {
        return scstTrack.getAuthInfoFor(bottlerId)
    }

    /**
     * Sets the state to Started on every detection, which replaces an earlier Complete for that
     * address.
     */
    override fun onBeaconDetected(beacon: BeaconData) {
        coroutineScope.launch(Dispatchers.Default) {
            synchronized(addressScannedDeviceMap) {
                val psn = beacon.bluetoothAddress
                val deviceView = addressScannedDeviceMap[psn] ?: IBeaconDeviceView.fromBeacon(beacon)
                addressScannedDeviceMap[psn] = deviceView.copy(visitState = IBeaconVisitState.Started)
            }
            scannedListChanged.set(true)
        }
    }

    /**
     * The compareAndSet lets only the first update start an acquisition. Timeout, location updates
     * and start notification follow only when updateById returns true; otherwise the flag is
     * released so a later update can try again.
     */
    override fun onBeaconUpdated(beacon: BeaconData) {
        coroutineScope.launch(Dispatchers.IO) {
            // were we already acquiring location data?
            if (!acquiringLocation.compareAndSet(false, true)) {
                return@launch
            }

            val validityMillis = getLocationValidityMillis(scstTrack.locationProviderInfo)
            if (deviceDao.updateById(validityMillis)) {
                // Only once we fire off our request for a valid location
                restartAcquisitionTimeout()
                scstTrack.startIBeaconLocationUpdates()
                notifyAcquisitionStart()
            } else {
                // Nothing to get an updated location for
                acquiringLocation.set(false)
            }
        }
    }

    /**
     * The timeout is cancelled and the flag cleared synchronously, before the database work, so a
     * late timeout cannot report None after this result.
     */
    override fun onLocationResult(timestamp: Long, coarseLocations: List<Location>, fineLocations: List<Location>) {
        cancelScanJob()
        acquiringLocation.set(false)
        coroutineScope.launch(Dispatchers.IO) {
            LocationCollector(
                database,
                scstTrack.locationProviderInfo,
                timestamp,
                coarseLocations,
                fineLocations,
                this@IBeaconScanManager
            ).collectControllerAddresses()?.run {
                val psns = controllerAddresses
                // This timestamp comes from the collector's result and shadows the parameter of
                // the same name.
                val timestamp = this.timestamp

                synchronized(addressScannedDeviceMap) {
                    for (visit in psns) {
                        val psn = visit.macAddress
                        val deviceView = addressScannedDeviceMap[psn] ?: IBeaconDeviceView.fromVisit(visit)
                        addressScannedDeviceMap[psn] = deviceView.copy(lastLocationUpdateTimestamp = timestamp)
                    }
                }
                scannedListChanged.set(true)
            }
            // Runs even when the collector returns null.
            IBeaconLocationUploadWorker.schedule(appCtx, scstTrack.isActivated2())
        }
        // Any fine fix gives Fine. Otherwise the result is Coarse, including when both lists are
        // empty.
        val validity = when {
            fineLocations.isNotEmpty() -> IBeaconLocationAcquisitionListener.LocationResult.Fine
            else -> IBeaconLocationAcquisitionListener.LocationResult.Coarse
        }
        lastLocationResult = validity
        notifyAcquisitionStop(validity)
    }

    /**
     * The count is added only when the type already has an entry.
     */
    override fun onUploadSent(type: IBeaconUploadType, count: Int) {
        updateUploadProgress(type) { it.incrementCurrent(count) }
    }

    /**
     * Replaces the entry for this type with a new progress for total, without taking the lock, and
     * signals an update.
     */
    override fun onUploadFailed(type: IBeaconUploadType, total: Int) {
        uploadProgressMap[type] = IBeaconUploadProgress(type, total)
        uploadChanged.set(true)
    }

    override fun onUploadComplete(type: IBeaconUploadType) {
        updateUploadProgress(type) { it.stop() }
    }

    override fun getDevicesForBeaconUuid(beaconUuid: String): Set<Int> {
        return scstTrack.activation.findBottlerIdsForBeaconUuid(beaconUuid)
    }

    /**
     * Cancels the three workers and removes the location listener. The update loop and any timeout
     * job stay tied to coroutineScope.
     */
    fun stopTracking() {
        cancelUploadWorkers()
        IBeaconVisitCompletionWorker.cancel(appCtx)
        IBeaconDatabaseMaintenanceWorker.cancel(appCtx)
        scstTrack.removeScanLocationListener(this)
    }
}
