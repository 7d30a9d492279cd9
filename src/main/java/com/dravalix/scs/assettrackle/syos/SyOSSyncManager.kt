/*
 * Coordinates syncing with scanned controllers. Each scan result becomes a downloader, and
 * download callbacks update an in-memory map of per-controller views. When no downloads remain
 * active, the data upload worker is scheduled and a location fix may be started. Location results
 * are resolved to controller addresses on IO and stamped onto the views; if no result arrives
 * within 1.5 times the validity interval, a timeout reports None instead. View and upload-progress
 * changes only set atomic dirty flags, which a Main-thread loop polls every 30 ms to hand
 * snapshots to listeners. Location timestamps and started visits loaded at construction are held
 * for unseen addresses and merged in when each address first reports.
 */
package com.dravalix.scs.assettrackle.syos

import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.Location
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.LocationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import syos.data.Clock
import syos.data.DataRetentionCleaner
import syos.data.SyOSDataNames
import syos.data.ForceDownloadable
import syos.data.LocationProvider
import syos.data.LocationUploader
import syos.data.SyOSUploadListener2
import syos.data.VisitUploader
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds

/**
 * Acts as listener for downloaders, the location provider and uploaders, so its callbacks can
 * arrive on any thread; all shared state is therefore concurrent collections, atomics or volatile
 * fields.
 */
class SyOSSyncManager(
    private val database: SyOSDatabase,
    private val coroutineScope: CoroutineScope,
    private val appContext: Context,
    private val endpointProvider: SyOSDataNames,
    private val locationProvider: LocationProvider,
    private val consecutiveConnectionHoldoffProvider: Clock,
    private val uploadOverWiFiOnlyProvider: ForceDownloadable,
) : SyOSControllerDownloader.SyOSListener, LocationListener, SyOSUploadListener2 {
    /**
     * Active downloaders keyed by MAC address; at most one handler per address is registered,
     * enforced by putIfAbsent in shouldDownload.
     */
    private val currentDownloadingAddressHandlerMap = ConcurrentHashMap<String, SyOSControllerDownloader>()
    private val dataDao = database.dataDao()
    private val controllerDao = database.controllerDao()
    /**
     * Set while a location fix is in progress; compareAndSet in onDownloadFinished ensures only
     * one acquisition starts at a time, and a result or timeout clears it.
     */
    private val locationAcquiring = AtomicBoolean(false)

    /**
     * Pending timeout job for the current location acquisition, cancelled when a real result
     * arrives so that a late None result is not reported.
     */
    @Volatile
    private var locationJob: Job? = null

    /**
     * Views are replaced with modified copies, so every read-modify-write holds this map's
     * monitor; plain reads such as sortedScannedControllers do not lock.
     */
    private val addressScannedControllerMap = ConcurrentHashMap<String, SyOSControllerView>()
    private val scannedControllerListeners =
        Collections.newSetFromMap(ConcurrentHashMap<SyOSScannedControllerListener, Boolean>())
    /**
     * Dirty flag consumed by the update loop, so many changes within one 30 ms tick produce a
     * single listener notification.
     */
    private val scannedControllersChanged = AtomicBoolean(false)

    private val locationListeners =
        Collections.newSetFromMap(ConcurrentHashMap<SyOSLocationAcquisitionListener, Boolean>())

    // Location timestamps loaded for controllers that have not been scanned yet
    private val lastLocationUpdateTimestamps = ConcurrentHashMap<String, Long>()

    // Addresses with a started visit that have not been scanned yet
    private val visitStartPending = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * Dirty flag for upload progress, consumed by the update loop in the same way as
     * scannedControllersChanged.
     */
    private val uploadProgressChanged = AtomicBoolean(false)
    private val uploadListeners = Collections.newSetFromMap(ConcurrentHashMap<SyOSUploadListener, Boolean>())

    /**
     * Holds one progress entry per upload type; an entry is only created by onUploadProgress, and
     * the other upload callbacks modify existing entries only.
     */
    private val uploadProgressMap = ConcurrentHashMap<SyOSUploadType, SyOSUploadProgress>()

    /**
     * Workers are scheduled and the listener is registered first; the two database loads then run
     * asynchronously on IO, so their results may land after early callbacks have already created
     * views.
     */
    init {
        scheduleUploadWorkers()
        SyOSSyncUploadTimestampWorker.schedule(appContext)
        SyOSVisitCompletionWorker.schedule(appContext)
        SyOSDatabaseMaintenanceWorker.schedule(appContext)
        locationProvider.addListener(this)
        loadLocationTimestamps()
        loadVisitedAddresses()
        startUpdateLoop()
    }

    /**
     * Undoes the scheduling and listener registration done in init and interrupts every active
     * download.
     */
    fun stop() {
        cancelAllDownloads()
        cancelUploadWorkers()
        SyOSSyncUploadTimestampWorker.cancel(appContext)
        SyOSVisitCompletionWorker.cancel(appContext)
        SyOSDatabaseMaintenanceWorker.cancelWork(appContext)
        locationProvider.removeListener(this)
    }

    /**
     * Interrupt and clear happen under one lock, so no handler can be cleared without having been
     * interrupted.
     */
    fun cancelAllDownloads() {
        synchronized(currentDownloadingAddressHandlerMap) {
            currentDownloadingAddressHandlerMap.values.forEach { it.interrupt() }
            currentDownloadingAddressHandlerMap.clear()
        }
    }

    fun cancelUploadWorkers() {
        SyOSDataUploadWorker.cancelWork(appContext)
        SyOSLocationUploadWorker.cancelWork(appContext)
        SyOSVisitUploadWorker.cancelUploads(appContext)
    }

    /**
     * Every address that refreshVisitCompletions reports is forced to Complete, and a bare view is
     * created for any address not yet scanned, so it appears in the list. The visit upload worker
     * is then scheduled to send the changes.
     */
    suspend fun markVisitsComplete(timestamp: Long) {
        val newlyComplete = VisitCompletionTracker(timestamp, database).refreshVisitCompletions()
        synchronized(addressScannedControllerMap) {
            for (address in newlyComplete) {
                addressScannedControllerMap[address] =
                    (addressScannedControllerMap[address] ?: SyOSControllerView(address))
                        .copy(visitState = SyOSVisitState.Complete)
            }
        }
        scannedControllersChanged.set(true)
        SyOSVisitUploadWorker.schedule(appContext, uploadOverWiFiOnlyProvider.isForceDownload())
    }

    suspend fun purgeExpiredData(daysToRetain: Int) {
        DataRetentionCleaner(daysToRetain, database).deleteStaleData()
    }

    /**
     * All three upload workers take the same flag from uploadOverWiFiOnlyProvider at scheduling
     * time.
     */
    fun scheduleUploadWorkers() {
        SyOSDataUploadWorker.schedule(appContext, uploadOverWiFiOnlyProvider.isForceDownload())
        SyOSLocationUploadWorker.schedule(appContext, uploadOverWiFiOnlyProvider.isForceDownload())
        SyOSVisitUploadWorker.schedule(appContext, uploadOverWiFiOnlyProvider.isForceDownload())
    }

    /**
     * A new downloader is built for every scan result, with this manager passed in as its
     * listener.
     */
    fun onControllerScanned(scanResult: ScanResult, info: CloudAuthenticationInfo?) {
        val communication = SyOSControllerDownloader(
            scanResult,
            database,
            coroutineScope,
            appContext,
            this,
            endpointProvider,
            consecutiveConnectionHoldoffProvider,
        )
        communication.onDeviceScanned(info)
    }

    /**
     * Runs on IO so the DAO call stays off the caller's thread; the returned job is not kept.
     */
    fun runDatabaseMaintenance() {
        coroutineScope.launch(Dispatchers.IO) {
            controllerDao.forceDownload()
        }
    }

    /**
     * Returns a new sorted list taken from a weakly consistent view of the map, using
     * SyOSControllerView's natural ordering.
     */
    fun sortedScannedControllers(): List<SyOSControllerView> =
        addressScannedControllerMap.values.sorted()

    suspend fun loadData(type: SyOSDataType) = dataDao.getLastTimestamp(type)

    suspend fun loadControllers() = controllerDao.getAll()

    /**
     * Adding before retaining leaves the set equal to the given listeners without clearing it, so
     * a listener present in both old and new sets stays registered throughout, even for a
     * concurrent iteration in the update loop.
     */
    fun setScannedControllerListeners(listeners: Set<SyOSScannedControllerListener>) {
        scannedControllerListeners.addAll(listeners)
        scannedControllerListeners.retainAll(listeners)
    }

    fun setLocationListeners(listeners: Set<SyOSLocationAcquisitionListener>) {
        locationListeners.addAll(listeners)
        locationListeners.retainAll(listeners)
    }

    fun setUploadListeners(listeners: Set<SyOSUploadListener>) {
        uploadListeners.addAll(listeners)
        uploadListeners.retainAll(listeners)
    }

    /**
     * Cancels the timeout and clears the acquiring flag before anything else so a timeout cannot
     * report None for this acquisition. Address resolution then runs in the background, and
     * listeners are notified before it finishes.
     */
    override fun onLocationResult(
        timestamp: Long,
        coarseLocations: List<Location>,
        fineLocations: List<Location>,
    ) {
        cancelLocationJob()
        locationAcquiring.set(false)
        coroutineScope.launch(Dispatchers.IO) {
            val locationResult = LocationResolver(
                locationProvider.getProviderInfo(),
                timestamp,
                coarseLocations,
                fineLocations,
                database,
            ).resolveControllerAddresses()
            // A null result means no addresses were matched; the location upload worker is still
            // scheduled below in either case.
            if (locationResult != null) {
                synchronized(addressScannedControllerMap) {
                    for (address in locationResult.controllerAddresses) {
                        val controller = (addressScannedControllerMap[address]
                            ?: SyOSControllerView(address))
                        addressScannedControllerMap[address] =
                            controller.copy(lastLocationUpdateTimestamp = locationResult.timestamp)
                    }
                }
                scannedControllersChanged.set(true)
            }
            SyOSLocationUploadWorker.schedule(appContext, uploadOverWiFiOnlyProvider.isForceDownload())
        }
        // The result is Fine whenever at least one fine location was delivered, and Coarse
        // otherwise, even when the coarse list is also empty.
        val result = if (fineLocations.isEmpty()) {
            SyOSLocationAcquisitionListener.LocationResult.Coarse
        } else {
            SyOSLocationAcquisitionListener.LocationResult.Fine
        }
        lastLocationResult = result
        notifyLocationStopListeners(result)
    }

    /**
     * The timestamp is taken before launching so it reflects when the entry was reported, not when
     * the coroutine runs. An unseen address gets a new view, and any stored location timestamp or
     * pending visit start for that address is then merged in.
     */
    override fun onLogEntry(address: String, status: String, type: SyOSDataType) {
        val timestamp = System.currentTimeMillis()
        coroutineScope.launch(Dispatchers.Default) {
            synchronized(addressScannedControllerMap) {
                addressScannedControllerMap[address] =
                    (addressScannedControllerMap[address]
                        ?.updateStatus(timestamp, status, type) ?: SyOSControllerView(
                        address,
                        timestamp,
                        status,
                    )).let { applyLocationTimestamp(it) }.let { applyVisitStartState(it) }
            }
            scannedControllersChanged.set(true)
        }
    }

    /**
     * Progress is applied on Default under the map lock, and a view is created if the address has
     * not reported yet.
     */
    override fun onDataProgress(
        address: String,
        current: Int,
        total: Int,
        type: SyOSDataType,
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            synchronized(addressScannedControllerMap) {
                addressScannedControllerMap[address] =
                    (addressScannedControllerMap[address] ?: SyOSControllerView(address))
                        .setDownloadProgress(current, total)
            }
            scannedControllersChanged.set(true)
        }
    }

    /**
     * putIfAbsent returns null only when no handler is registered for the address, so exactly one
     * handler per MAC address gets true until onDownloadFinished removes it. For example, two
     * scans of the same address yield true and then false.
     */
    override fun shouldDownload(handler: SyOSControllerDownloader): Boolean {
        return currentDownloadingAddressHandlerMap.putIfAbsent(handler.macAddress, handler) == null
    }

    /**
     * Finishing and timing out are both routed to the same private onDownloadFinished, so a
     * timed-out handler frees its address slot too.
     */
    override fun onDownloadFinished(handler: SyOSControllerDownloader) {
        onDownloadFinished(handler.macAddress)
    }

    override fun onDownloadTimedOut(handler: SyOSControllerDownloader) {
        onDownloadFinished(handler.macAddress)
    }

    /**
     * Marks the visit as Started unconditionally and applies any stored location timestamp, but
     * does not consume the visitStartPending entry.
     */
    override fun onControllerMissing(address: String) {
        val timestamp = System.currentTimeMillis()
        coroutineScope.launch(Dispatchers.Default) {
            synchronized(addressScannedControllerMap) {
                addressScannedControllerMap[address] =
                    (addressScannedControllerMap[address]
                        ?: SyOSControllerView(address)).let {
                        it.copy(
                            lastStatusUpdateTimestamp = timestamp,
                            visitState = SyOSVisitState.Started
                        )
                    }
                    .let { applyLocationTimestamp(it) }
            }
            scannedControllersChanged.set(true)
        }
    }

    /**
     * Replaces any existing entry for the type with a fresh progress object, discarding earlier
     * counts.
     */
    override fun onUploadProgress(type: SyOSUploadType, progress: Int) {
        uploadProgressMap[type] = SyOSUploadProgress(
            type = type,
            total = progress,
        )
        uploadProgressChanged.set(true)
    }

    override fun onUploadRetry(type: SyOSUploadType, retry: Int) {
        updateUploadProgress(type) { it.incrementTotal(retry) }
    }

    override fun onUploadError(type: SyOSUploadType, error: Int) {
        updateUploadProgress(type) { it.incrementCurrent(error) }
    }

    override fun onUploadComplete(type: SyOSUploadType) {
        updateUploadProgress(type) { it.stop() }
    }

    /**
     * Only synchronises timestamps for the address and data type; the returned start and end are
     * discarded.
     */
    suspend fun downloadAddressData(
        macAddress: String,
        dataType: SyOSDataType,
        cloudAuthenticationInfo: CloudAuthenticationInfo,
    ) {
        SyOSDataUploader(
            macAddress,
            dataType,
            database,
            cloudAuthenticationInfo,
            endpointProvider,
            this,
        ).synchroniseTimestamp()
    }

    /**
     * Timestamps from the server take precedence, and the caller's bounds are used only where the
     * server returns null. For example, a server result of (null, 5000) with uploadStart 1000
     * trims the range 1000 to 5000 before pending data is uploaded.
     */
    suspend fun fetchDeviceTimestamps(
        macAddress: String,
        dataType: SyOSDataType,
        uploadStart: Long?,
        uploadEnd: Long?,
        info: CloudAuthenticationInfo,
    ) {
        val dataUploader = SyOSDataUploader(
            macAddress,
            dataType,
            database,
            info,
            endpointProvider,
            this,
        )
        val (start, end) = dataUploader.synchroniseTimestamp()
        val adjustedStart = start ?: uploadStart
        val adjustedEnd = end ?: uploadEnd
        dataUploader.trimUploaded(adjustedStart, adjustedEnd)
        dataUploader.uploadPending()
    }

    suspend fun uploadLocationData(info: CloudAuthenticationInfo) {
        LocationUploader(database, info, endpointProvider, this).uploadLocations()
    }

    suspend fun uploadVisitData(info: CloudAuthenticationInfo) {
        VisitUploader(database, info, endpointProvider, this).uploadVisits()
    }

    /**
     * Reads the volatile field once into a local so the null check and the cancel act on the same
     * job.
     */
    private fun cancelLocationJob() {
        val job = locationJob
        if (job != null) {
            locationJob = null
            job.cancel()
        }
    }

    /**
     * compareAndSet clears each flag before the snapshot is taken, so a change made while
     * listeners run sets the flag again and is delivered on the next tick. A listener's exception
     * is logged and does not stop the other listeners or the loop.
     */
    private fun startUpdateLoop() {
        coroutineScope.launch(Dispatchers.Main) {
            while (isActive) {
                delay(pollInterval)
                if (scannedControllersChanged.compareAndSet(true, false)) {
                    val controllers = sortedScannedControllers()
                    for (listener in scannedControllerListeners) {
                        try {
                            listener.onUpdate(controllers)
                        } catch (e: Exception) {
                            timber.log.Timber.Forest.tag(TAG).d(e)
                        }
                    }
                }
                if (uploadProgressChanged.compareAndSet(true, false)) {
                    val progress = uploadProgress
                    for (listener in uploadListeners) {
                        try {
                            listener.onUpdate(progress)
                        } catch (e: Exception) {
                            timber.log.Timber.Forest.tag(TAG).d(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits 1.5 times the validity interval; for example, a 20000 ms interval times out after
     * 30000 ms, then clears the acquiring flag and reports None.
     */
    private fun startLocationTimeout(): Job {
        return coroutineScope.launch(Dispatchers.Default) {
            val locationValidTime =
                locationProvider.providerInfo.locationValidityIntervalMillis
            delay(locationValidTime.milliseconds * 1.5)
            timber.log.Timber.Forest.tag(TAG).d("Timed out whilst acquiring location")
            locationAcquiring.set(false)
            val result = SyOSLocationAcquisitionListener.LocationResult.None
            lastLocationResult = result
            notifyLocationStopListeners(result)
        }
    }

    /**
     * Removes the address before the emptiness check, so only the last finishing download
     * schedules the data upload and tries to start a location fix.
     */
    private fun onDownloadFinished(address: String) {
        currentDownloadingAddressHandlerMap.remove(address)
        if (currentDownloadingAddressHandlerMap.isEmpty()) {
            SyOSDataUploadWorker.schedule(appContext, uploadOverWiFiOnlyProvider.isForceDownload())
            coroutineScope.launch(Dispatchers.IO) {
                // The flag is claimed before the database check and released if getSince returns
                // false, leaving it free for the next time downloads drain.
                if (locationAcquiring.compareAndSet(false, true)) {
                    val locationValid =
                        locationProvider.providerInfo.locationValidityIntervalMillis
                    if (controllerDao.getSince(locationValid)) {
                        // The timeout is armed before the provider starts, so a result that
                        // arrives immediately finds a job to cancel.
                        restartLocationTimeout()
                        locationProvider.start()
                        notifyLocationStartListeners()
                    } else {
                        locationAcquiring.set(false)
                    }
                }
            }
        }
    }

    private fun restartLocationTimeout() {
        cancelLocationJob()
        locationJob = startLocationTimeout()
    }

    /**
     * Listeners are called on Main, and each one's exception is logged so the remaining listeners
     * still run.
     */
    private fun notifyLocationStartListeners() {
        coroutineScope.launch(Dispatchers.Main) {
            for (listener in locationListeners) {
                try {
                    listener.onLocationAcquisitionStart()
                } catch (e: Exception) {
                    timber.log.Timber.Forest.tag(TAG).d(e)
                }
            }
        }
    }

    private fun notifyLocationStopListeners(
        result: SyOSLocationAcquisitionListener.LocationResult,
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            for (listener in locationListeners) {
                try {
                    listener.onLocationAcquisitionStop(result)
                } catch (e: Exception) {
                    timber.log.Timber.Forest.tag(TAG).d(e)
                }
            }
        }
    }

    /**
     * Applies block under the map's monitor so concurrent updates for a type are not lost. If no
     * entry exists for the type yet, nothing is stored and the flag stays unset.
     */
    private fun updateUploadProgress(
        type: SyOSUploadType,
        block: (SyOSUploadProgress) -> SyOSUploadProgress,
    ) {
        val new = synchronized(uploadProgressMap) {
            uploadProgressMap[type]?.let {
                val new = block(it)
                uploadProgressMap[type] = new
                new
            }
        }

        if (new != null) {
            uploadProgressChanged.set(true)
        }
    }

    /**
     * Addresses already in the map get the loaded timestamp only when
     * isNewerThanLastLocationUpdateTimestamp reports true. Unseen addresses are kept in leftovers
     * and published after the lock is released.
     */
    private fun loadLocationTimestamps() {
        coroutineScope.launch(Dispatchers.IO) {
            var changed = false
            val controllerLastTimestamps = controllerDao.count3()
            val leftovers = LinkedHashMap<String, Long>()
            synchronized(addressScannedControllerMap) {
                for ((address, timestamp) in controllerLastTimestamps) {
                    val controllerView = addressScannedControllerMap[address]
                    if (controllerView != null) {
                        if (controllerView.isNewerThanLastLocationUpdateTimestamp(timestamp)) {
                            changed = true
                            addressScannedControllerMap[address] =
                                controllerView.copy(lastLocationUpdateTimestamp = timestamp)
                        }
                    } else {
                        leftovers[address] = timestamp
                    }
                }
            }

            lastLocationUpdateTimestamps.putAll(leftovers)
            if (changed) {
                scannedControllersChanged.set(true)
            }
        }
    }

    /**
     * remove consumes the stored timestamp, so each loaded timestamp is applied at most once, on
     * the address's first report.
     */
    private fun applyLocationTimestamp(controller: SyOSControllerView): SyOSControllerView {
        val timestamp = lastLocationUpdateTimestamps.remove(controller.macAddress)
        if (timestamp != null && controller.isNewerThanLastLocationUpdateTimestamp(timestamp)) {
            return controller.copy(lastLocationUpdateTimestamp = timestamp)
        }
        return controller
    }

    /**
     * Known addresses still in state None are upgraded to Started. Unseen addresses are recorded
     * in visitStartPending for applyVisitStartState to use later.
     */
    private fun loadVisitedAddresses() {
        coroutineScope.launch(Dispatchers.IO) {
            var changed = false
            val controllerAddresses = controllerDao.getLatest()
            val leftovers = mutableListOf<String>()
            synchronized(addressScannedControllerMap) {
                for (address in controllerAddresses) {
                    val controllerView = addressScannedControllerMap[address]
                    if (controllerView != null) {
                        if (controllerView.visitState == SyOSVisitState.None) {
                            changed = true
                            addressScannedControllerMap[address] =
                                controllerView.copy(visitState = SyOSVisitState.Started)
                        }
                    } else {
                        leftovers.add(address)
                    }
                }
            }

            visitStartPending.addAll(leftovers)
            if (changed) {
                scannedControllersChanged.set(true)
            }
        }
    }

    /**
     * The pending entry is removed even when it is not applied, and only a None state is upgraded,
     * so Complete or Started views are never downgraded.
     */
    private fun applyVisitStartState(controller: SyOSControllerView): SyOSControllerView {
        val pending = visitStartPending.remove(controller.macAddress)
        if (pending && controller.visitState == SyOSVisitState.None) {
            return controller.copy(
                visitState = SyOSVisitState.Started
            )
        }
        return controller
    }

    /**
     * Last outcome reported by onLocationResult or the timeout; null until the first acquisition
     * ends.
     */
    @Volatile
    var lastLocationResult: SyOSLocationAcquisitionListener.LocationResult? = null
        private set

    /**
     * toMap returns a new map, so callers get a snapshot that later callbacks do not change.
     */
    val uploadProgress: Map<SyOSUploadType, SyOSUploadProgress>
        get() = uploadProgressMap.toMap()

    val isLocationAcquiring: Boolean
        get() = locationAcquiring.get()

    companion object {
        private val TAG = SyOSSyncManager::class.java.simpleName
        private val pollInterval = 30.milliseconds
    }
}
