/*
 * Bound service that owns the iBeacon scan manager and its database, feeds it BLE scan results and
 * hands it to callers once it exists. The onCreate method builds both on an IO coroutine. Callers
 * arriving earlier wait in awaitScanner, which parks a callback in pendingCallbacks that onCreate
 * resumes. The onDestroy method unregisters the listener and releases the manager and database.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import com.dravalix.scs.scstracksdk.LifecycleBoundService
import com.dravalix.scs.scstracksdk.ScanResultListener
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

@Keep
class IBeaconService : LifecycleBoundService() {

    interface ResultCallback {
        fun onReady( scanner: IBeaconScanManager )
    }

    private class LocalBinder( service: IBeaconService ) : Binder() {

        /**
         * Weak, so a binder still held by a client does not keep a destroyed service in memory;
         * getService then returns null.
         */
        private val serviceRef = WeakReference( service )

        fun getService(): IBeaconService? = serviceRef.get()
    }

    companion object {

        private val timeout = 10.seconds

        /**
         * Returns null for any binder that is not this service's LocalBinder.
         */
        fun IBinder.getService(): IBeaconService? = when ( this ) {
            is LocalBinder -> getService()
            else -> null
        }

        fun fromBinder( binder: IBinder ) = binder.getService()
    }

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    init {
        TrackComponentHolder.component?.inject( this )
    }

    @Volatile
    private var scanner: IBeaconScanManager? = null

    @Volatile
    private var database: IBeaconDatabase? = null

    private val binder = LocalBinder( this )

    // Callbacks waiting for the scan manager to be created in onCreate
    private val pendingCallbacks: MutableSet<ResultCallback> =
        Collections.newSetFromMap( ConcurrentHashMap<ResultCallback, Boolean>() )

    override fun onBind( intent: Intent ): IBinder {
        super.onBind( intent )
        return binder
    }

    private fun dispatchScanResult( result: ScanResult ) {
        // Results are dropped while disallowBtConnections is set, and also before onCreate has
        // published the scanner.
        if ( ! scstTrack.disallowBtConnections )
            scanner?.handleScanResult( result )
    }

    private val scanCallback = ScanResultListener( ::dispatchScanResult )

    override fun onCreate() {
        super.onCreate()
        scstTrack.addCoolerListener( scanCallback )
        lifecycleScope.launch( Dispatchers.IO ) {
            val newDatabase = IBeaconDatabase.create( applicationContext )
            val scanManager = IBeaconScanManager( applicationContext, lifecycleScope, newDatabase, scstTrack )
            // Waiting callers are resumed before scanner is assigned. A caller that registers
            // between this loop and the assignment misses the callback and relies on the fallback
            // in awaitScanner after its timeout.
            pendingCallbacks.forEach { callback -> callback.onReady( scanManager ) }
            pendingCallbacks.clear()
            scanner = scanManager
            database = newDatabase
        }
    }

    fun clearData( onComplete: () -> Unit ) {
        val callbackOnMainDispatcher = {
            lifecycleScope.launch( Dispatchers.Main ) {
                onComplete()
            }
        }
        // onComplete runs on the main dispatcher in both branches, after the tables are cleared
        // when a database exists.
        if ( database != null ) {
            lifecycleScope.launch( Dispatchers.IO ) {
                database?.clearAllTables()
                callbackOnMainDispatcher()
            }
        } else {
            callbackOnMainDispatcher()
        }
    }

    suspend fun awaitScanner(): IBeaconScanManager? {
        scanner?.let {
            return it
        }
        var pendingCallback: ResultCallback? = null
        return try {
            // Waits up to 10 seconds, then returns whatever scanner is set by then, which can
            // still be null.
            withTimeoutOrNull( timeout ) {
                suspendCancellableCoroutine { continuation ->
                    val callback = object : ResultCallback {
                        override fun onReady( scanner: IBeaconScanManager ) {
                            continuation.resume( scanner )
                        }
                    }
                    pendingCallbacks.add( callback )
                    pendingCallback = callback
                }
            } ?: scanner
        } finally {
            // Removes the callback after a timeout or cancellation, so the set keeps no stale
            // continuations.
            pendingCallback?.let { pendingCallbacks.remove( it ) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scstTrack.removeStatusListener( scanCallback )
        // Waiting callers are not resumed here; they fall back to the timeout in awaitScanner.
        pendingCallbacks.clear()
        scanner?.let{
            // Fields are cleared before stopTracking and close, so dispatchScanResult and
            // clearData stop using them.
            scanner = null
            it.stopTracking()
        }
        database?.let{
            database = null
            it.close()
        }
    }
}
