package com.dravalix.scs.assettrackle.syos

import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import com.dravalix.scs.scstracksdk.BleScanListener
import com.dravalix.scs.scstracksdk.LifecycleBoundService
import com.dravalix.scs.scstracksdk.OnChangeSyosKeyNamespacesMapListener
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.LocationListener
import com.dravalix.scs.scstracksdk.LocationProviderInfo
import syos.data.Clock
import syos.data.ForceDownloadable
import syos.data.LocationProvider
import syos.data.SyOSDataNames
import kotlin.time.Duration.Companion.minutes
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.TrackComponent

/**
 * Background service responsible for wiring up the SyOS sync pipeline and dispatching incoming
 * BLE scan results to consumers.
 *
 * The service hands out a [LocalBinder] to bound clients and initialises the [SyOSSyncManager]
 * on a background dispatcher when it is created.
 */
class SyOSService : LifecycleBoundService() {

    companion object {
        /**
         * Upper bound on how long getCore waits for initialisation.
         */
        private val TIMEOUT = 10.seconds

        /**
         * Convenience helper that safely unwraps the [IBinder] returned from [onBind].
         *
         * @param binder the binder returned when the service is bound.
         * @return the [SyOSService] instance or `null` when the binder type is unexpected.
         */
        fun fromBinder(binder: IBinder): SyOSService? {
            // Null both for a foreign binder and for a service that has been garbage collected.
            return (binder as? LocalBinder)?.getService()
        }
    }

    /**
     * Functional callback invoked when the [SyOSSyncManager] completes its asynchronous
     * initialisation. This allows bound clients to observe when the backing [core] is ready.
     */
    internal fun interface ReadyListener {

        /**
         * Invoked once the service has instantiated a [SyOSSyncManager].
         *
         * @param endpoint the freshly prepared sync manager instance.
         */
        fun onCoreReady(endpoint: SyOSSyncManager)
    }

    /**
     * Binder implementation that hands out a weak reference to the hosting [SyOSService].
     *
     * @param service the running service instance.
     */
    private class LocalBinder(service: SyOSService) : Binder() {

        /** Weak reference to the owning service to avoid leaking the instance. */
        private val serviceRef = WeakReference(service)

        /**
         * Retrieves the running [SyOSService], or `null` if it has been garbage collected.
         */
        fun getService(): SyOSService? = serviceRef.get()
    }

    /** Binder instance handed to bound clients. */
    private val binder = LocalBinder(this)

    /** Registry storing registered listeners awaiting [SyOSSyncManager] availability. */
    private val readyListeners: MutableSet<ReadyListener> = ConcurrentHashMap.newKeySet()

    /** Backing database instance; `null` until SDK initialisation completes. */
    @Volatile
    private var database: SyOSDatabase? = null

    /** Core sync manager responsible for uploads; `null` until dependencies are initialised. */
    @Volatile
    private var core: SyOSSyncManager? = null

    /** Reference to the global SDK endpoint injected via Dependency Injection. */
    internal lateinit var scstTrack: ScstTrackImpl

    /** Listener invoked for every BLE scan result originating from the tracked SDK. */
    private val scanListener = BleScanListener { result: ScanResult ->
        handleScanResult(result)
    }

    /** Listener reacting to namespace change notifications emitted by the tracked SDK. */
    private val changeListener = OnChangeSyosKeyNamespacesMapListener { namespaces ->
        initialiseSecurity(namespaces)
    }

    /**
     * scstTrack is lateinit, so without a component onCreate throws on first access.
     */
    init {
        // Injects scstTrack from the SDK component when one is available.
        TrackComponentHolder.getComponent()?.inject(this)
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        SyOSSecurity.INSTANCE.initialiseSdk(scstTrack.syosKeyNamespacesMap)

        // The same listener instances are passed to the remove calls in onDestroy.
        scstTrack.addChangeNamespacesListener(changeListener)
        scstTrack.addBleScanListener(scanListener)

        // Running in lifecycleScope cancels this setup if the service is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            val database = SyOSSecurity.INSTANCE.initialiseDatabase(applicationContext)
            val core = SyOSSyncManager(
                database, lifecycleScope, applicationContext,
                scstTrack.syosEndpointProvider,
                scstTrack.syosLocationProvider,
                scstTrack.syosConsecutiveConnectionHoldoffProvider,
                scstTrack.syosUploadOverWiFiOnlyProvider
            )

            // Waiters are resumed with the new manager first; the fields below are set after this.
            readyListeners.forEach { it.onCoreReady(core) }
            readyListeners.clear()

            this@SyOSService.core = core
            this@SyOSService.database = database
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        scstTrack.removeNamespacesListener(changeListener)
        scstTrack.removeBleScanListener(scanListener)

        core?.let {
            // The volatile field is cleared before release so later reads on other threads see
            // null rather than a released manager.
            core = null
            it.stop()
        }
        database?.let {
            // Cleared before close for the same reason, so reset() skips a closed database.
            database = null
            it.close()
        }

        readyListeners.clear()
    }

    /**
     * Forwards a BLE scan result to the [SyOSSyncManager] when Bluetooth connections are allowed.
     *
     * @param result scan result emitted by the tracked Bluetooth SDK.
     */
    private fun handleScanResult(result: ScanResult) {
        // Only handle scan result when BLE connection is allowed.
        if (!scstTrack.disallowBtConnections) {
            lifecycleScope.launch(Dispatchers.IO) {
                val auth = scstTrack.syosAuthInfo

                launch(Dispatchers.Main) {
                    // The field is read only on Main, so a scan arriving before initialisation
                    // finishes is dropped.
                    core?.onControllerScanned(result, auth)
                }
            }
        }
    }

    /**
     * Receives namespace updates from the SDK and initialises the security layer with them.
     *
     * @param namespaces current value reported by the SDK.
     */
    private fun initialiseSecurity(namespaces: String) {
        SyOSSecurity.INSTANCE.initialiseSdk(namespaces)
    }

    /**
     * Clears the backing database tables on a background dispatcher.
     *
     * @param onComplete callback executed on the main dispatcher once tables are cleared, or right away
     *   if the database has not been initialised yet.
     */
    fun reset(onComplete: () -> Unit) {
        // onComplete is always posted to Main, even when there is no database, so it never runs
        // inline on the caller's thread.
        val callback = Runnable {
            lifecycleScope.launch(Dispatchers.Main) { onComplete() }
        }

        if (database != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                // Re-read because onDestroy may null the field between the check above and this
                // coroutine running.
                database?.clearAllTables()
                callback.run()
            }
        } else {
            callback.run()
        }
    }

    /**
     * Suspends until a [SyOSSyncManager] instance becomes available or a timeout elapses.
     *
     * @return the active [SyOSSyncManager], or `null` if the timeout expires before initialisation.
     */
    internal suspend fun awaitCore(): SyOSSyncManager? {
        // Returns immediately without registering a listener once the manager exists.
        core?.let { return it }
        var readyListener: ReadyListener? = null

        return try {
            withTimeoutOrNull(TIMEOUT) {
                // A cancellable suspension lets withTimeoutOrNull end the wait after TIMEOUT.
                suspendCancellableCoroutine { continuation ->
                    val listener = ReadyListener { endpoint ->
                        continuation.resume(endpoint)
                    }
                    readyListeners.add(listener)
                    readyListener = listener
                }
            } ?: core
        } finally {
            // The listener is removed whether the wait resumed, timed out or was cancelled, so the
            // set never keeps a stale waiter.
            readyListener?.let(readyListeners::remove)
        }
    }
}

private val BIND_SERVICE_TIMEOUT = 10.seconds

/**
 * Returns the connection together with the service, or two nulls if binding did not finish within
 * BIND_SERVICE_TIMEOUT. The caller owns the returned connection and must unbind it.
 */
internal suspend fun bindSyosService(
    context: Context,
): Pair<ServiceConnection?, SyOSService?> {
    var serviceBindings: ServiceConnection? = null

    try {
        @Suppress("USELESS_CAST")
        val connection = withTimeoutOrNull(BIND_SERVICE_TIMEOUT) {
            suspendCancellableCoroutine<Pair<ServiceConnection, SyOSService>> { continuation ->
                val connection = object : ServiceConnection {
                    // If fromBinder yields null, the continuation is never resumed, so the wait
                    // ends only when the timeout expires.
                    override fun onServiceConnected(comp: ComponentName, binder: IBinder) {
                        SyOSService
                            .fromBinder(binder)
                            ?.also {
                                continuation.resume(this to it)
                            }
                    }

                    override fun onServiceDisconnected(comp: ComponentName) = Unit
                }

                context.bindService(
                    Intent(context, SyOSService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE,
                )
                // Kept outside the coroutine so the timeout and exception paths can still unbind a
                // connection that never delivered a service.
                serviceBindings = connection
            }
        }
        // A null here means the 10 second timeout expired; the pending binding is released before
        // returning.
        if (connection == null) {
            unbind(serviceBindings, context)
            return null to null
        }

        return connection
    } catch (e: Exception) {
        // This also runs on cancellation, so a half-made binding is never left behind.
        unbind(serviceBindings, context)
        throw e
    }
}

internal val AbstractTrack.shouldEnableSyosService: Boolean
    get() {
        return isCollectionActive && syosDataCollectionEnabled
    }

internal val AbstractTrack.syosConsecutiveConnectionHoldoffProvider: Clock
    get() {
        // readRetryLimit is read on every call, in minutes, e.g. 5 gives 300000 ms.
        return Clock {
            readRetryLimit
                .minutes
                .inWholeMilliseconds
        }
    }

internal val AbstractTrack.syosEndpointProvider: SyOSDataNames
    get() {
        val track = this
        return object : SyOSDataNames {
            override fun getDataTableName(dataType: SyOSDataType): String {
                return when (dataType) {
                    SyOSDataType.Log -> track.lastUploadedLogTimestamp
                    SyOSDataType.History -> track.lastUploadedHistoryTimestamp
                }
            }

            override fun getControllerTableName(): String {
                return track.syosUploadLocationUrl
            }

            override fun getDataTypeLabel(type: SyOSDataType): String {
                return when (type) {
                    SyOSDataType.History -> track.syosUploadHistoryUrl
                    SyOSDataType.Log -> track.syosUploadLogUrl
                }
            }

            override fun getLabelPrefix(): String {
                return track.syosUploadVisitUrl
            }
        }
    }

internal val AbstractTrack.syosLocationProvider: LocationProvider
    get() {
        val track = this
        return object : LocationProvider {
            override fun addListener(listener: LocationListener) {
                track.addGeoListener(listener)
            }

            override fun start() {
                track.startSyosLocationUpdates()
            }

            override fun getProviderInfo(): LocationProviderInfo {
                return track.locationProviderInfo
            }

            override fun removeListener(listener: LocationListener) {
                track.removeLocationListener(listener)
            }
        }
    }

internal val AbstractTrack.syosUploadOverWiFiOnlyProvider: ForceDownloadable
    get() {
        // isActivated2 is read again on each call, not captured once.
        return ForceDownloadable { isActivated2 }
    }

internal val AbstractTrack.visitCompletionHoldoffMillis: Long
    get() {
        // connectionTimeout is in seconds, e.g. 20 gives 20000 ms.
        return connectionTimeout
            .seconds
            .inWholeMilliseconds
    }

@JvmName("bindSyosServiceFrom")
internal suspend fun Context.bindSyosService() = bindSyosService(this)

// The SDK's settings and session as the SyOS side reads them.

internal fun TrackComponentHolder.getComponent(): TrackComponent? = component

internal val AbstractTrack.isCollectionActive: Boolean
    get() = isCollectionActive()

internal val AbstractTrack.syosAuthInfo: CloudAuthenticationInfo?
    get() = getAuthInfoFor(null)

internal fun AbstractTrack.getCloudAuthenticationInfo(): CloudAuthenticationInfo? = getAuthInfoFor(null)

internal val AbstractTrack.syosKeyNamespacesMap: String
    get() = activation.fetchSyosKeyNamespacesMap().value

internal val AbstractTrack.syosUploadHistoryUrl: String
    get() = activation.syosUploadHistoryEndpoint

internal val AbstractTrack.syosUploadLogUrl: String
    get() = activation.syosUploadLogEndpoint

internal val AbstractTrack.syosUploadLocationUrl: String
    get() = activation.syosUploadLocationEndpoint

internal val AbstractTrack.syosUploadVisitUrl: String
    get() = activation.syosUploadVisitEndpoint

internal val AbstractTrack.lastUploadedHistoryTimestamp: String
    get() = activation.syosGetLastUploadedHistoryTimestampEndpoint

internal val AbstractTrack.lastUploadedLogTimestamp: String
    get() = activation.syosGetLastUploadedLogTimestampEndpoint

/** Minutes between two downloads of one controller. */
internal val AbstractTrack.readRetryLimit: Int
    get() = activation.consecutiveCoolerConnectionHoldoff

/** Whether uploads wait for an unmetered network. */
internal val AbstractTrack.isActivated2: Boolean
    get() = activation.shouldUploadOverWiFiOnly()

/** Seconds unseen after which a visit is complete. */
internal val AbstractTrack.connectionTimeout: Int
    get() = activation.visitCompletionHoldoff

/** Days of SyOS data kept. */
internal val AbstractTrack.scanIntervalSeconds: Int
    get() = activation.syosDaysDataToRetain

internal val AbstractTrack.locationProviderInfo: LocationProviderInfo
    get() = LocationProviderInfo(
        activation.fetchLocationValidityInterval().value,
        activation.fetchMaxAllowableSpeed().value,
        activation.fetchFineAccuracyMax().value,
        activation.fetchCoarseAccuracyMax().value,
    )
