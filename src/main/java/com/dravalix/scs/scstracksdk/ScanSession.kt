package com.dravalix.scs.scstracksdk

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import logging.AppLog
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * GPS location acquisition helper with:
 *  - Single receiver (registered once)
 *  - SDK-specific PendingIntent flags
 *  - Single timeout callback (cleared on completion)
 *  - Null-safe LocationFilter
 *  - Always uses the GpsDataProvider ACTION_GPS action
 *  - Permission-guarded location requests
 *  - Unregister called when stopAcquiringLocation() is called from outside
 */
class ScanSession(
    ctx: Context,
    private val listener: ScanListener
) {

    /**
     * Called with true when the filter accepts a fix, or with false when the timeout fires.
     * stopAcquiringLocation calls neither.
     */
    fun interface ScanListener {
        /**
         * @param success true when a good fix was obtained.
         *                false when timed out.
         */
        fun onComplete(success: Boolean)
    }

    // Weak reference to avoid leaking the context.
    private val contextRef: WeakReference<Context> = WeakReference(ctx)

    private val locationManager: LocationManager =
        contextRef.get()?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Main-looper handler, so the timeout runs on the same thread as the receiver and the two
     * completion paths cannot interleave.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var startTimeMillis: Long = 0L

    // State guards
    private val receiverRegistered = AtomicBoolean(false)
    private val updatesRequested = AtomicBoolean(false)

    // Filtering state
    private var locationFilter: LocationFilter? = null

    // PendingIntent used for location updates (can be null when inactive)
    private var pendingIntent: PendingIntent? = null

    /**
     * True from PendingIntent creation until unregisterGps clears it. With GPS disabled no
     * PendingIntent is made, so this stays false for that session.
     */
    val isAcquiring: Boolean get() = pendingIntent != null

    val lastStartTimeMillis: Long get() = startTimeMillis

    // Expose latest filtered results (non-null safe)
    val otherLocations: List<Location> get() = locationFilter?.otherLocations ?: ArrayList()
    val fineLocations: List<Location> get() = locationFilter?.fineLocations ?: ArrayList()

    // --- Broadcast receiver for GPS provider messages ---
    private val gpsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Registered without a handler, so this runs on the main thread.
        override fun onReceive(context: Context, intent: Intent) {
            AppLog.logger.info("in gps receiver. Action is: %s", intent.action)
            val action = intent.action ?: return
            val extras = intent.extras ?: return

            val location = when (action) {
                ACTION_GPS -> {
                    if (extras.containsKey(LocationManager.KEY_LOCATION_CHANGED)) {
                        val loc = intent.getParcelableExtra<Location>(LocationManager.KEY_LOCATION_CHANGED)
                        AppLog.logger.debug("GPS location: %s", loc)
                        loc
                    } else null
                }

                else -> {
                    // Ignore unrelated actions
                    null
                }
            }

            location?.let { loc ->
                AppLog.logger.debug(
                    "GPS Location provides: %s on Thread %s.  GpsDataHandler = null: %s",
                    loc.provider,
                    ThreadInfo.describeThread(),
                    (locationFilter == null)
                )

                // Fixes that arrive before a filter exists are dropped.
                val filter = locationFilter ?: return@let
                if (filter.isLocationAccepted(loc)) {
                    AppLog.logger.debug(
                        "GPS Location provider found enough locations: %s on Thread %s.  mListener = null: %s",
                        loc.provider,
                        ThreadInfo.describeThread(),
                        false
                    )
                    // stop updates and fire completion exactly once
                    unregisterGps()
                    // Cancels the pending timeout so onComplete(false) cannot follow
                    // onComplete(true).
                    handler.removeCallbacksAndMessages(null)
                    listener.onComplete(true)
                }
            }
        }
    }

    @Synchronized
    fun startAcquiringLocation(
        startTimeMillis: Long,
        maximumGpsAcquisitionTime: Long,
        minimumAccuracy: Int,
        minimumLocationCountNeeded: Int,
        maximumSpeedValue: Int
    ) {
        AppLog.logger.info("startAcquiringLocation.  PendingIntent is null? %s", pendingIntent == null)
        // Idempotent start
        if (pendingIntent != null) {
            // A second start while active neither resets the start time nor posts another timeout.
            return
        }

        this.startTimeMillis = startTimeMillis
        val ctx = contextRef.get()

        // Register the receiver once (export policy per SDK level)
        if (ctx != null && receiverRegistered.compareAndSet(false, true)) {
            // Not exported, so only broadcasts sent from inside this app reach the receiver, such
            // as the package-scoped PendingIntent below.
            androidx.core.content.ContextCompat.registerReceiver(
                ctx,
                gpsReceiver,
                IntentFilter(ACTION_GPS),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        val criteria = Criteria().apply {
            isAltitudeRequired = false
            isBearingRequired = false
            isSpeedRequired = true
            isCostAllowed = true
            powerRequirement = Criteria.POWER_LOW
        }

        // Holds GPS_PROVIDER only when it is enabled, otherwise null. With null no updates are
        // requested, but the timeout is still posted, so the listener gets false after
        // maximumGpsAcquisitionTime.
        val networkProvider: String? =
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                LocationManager.GPS_PROVIDER else null

        // Initialize filter (may be null-safe)
        locationFilter = LocationFilter(
            networkProvider,                 // may be null -> filter should handle/guard
            minimumLocationCountNeeded,
            minimumAccuracy,
            maximumSpeedValue
        )

        criteria.accuracy = Criteria.ACCURACY_COARSE

        // Build PendingIntent with flags per SDK
        networkProvider?.let { provider ->
            val currentLocationCtx = contextRef.get()?.let { currentCtx ->
                val intent = Intent(ACTION_GPS).setPackage(currentCtx.packageName)
                // From API 31 a PendingIntent must state its mutability. Mutable lets the location
                // manager add the location extra that onReceive reads.
                val flags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    // API 31+
                        PendingIntent.FLAG_MUTABLE
                    else
                        0
                pendingIntent = PendingIntent.getBroadcast(currentCtx, -1, intent, flags)
                currentCtx
            }

            // Permission guard before requesting updates
            if (currentLocationCtx != null &&
                !(androidx.core.content.ContextCompat.checkSelfPermission(currentLocationCtx, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(currentLocationCtx, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED)
            ) {
                // No permission: skip the location requests; the timeout still reports failure.
                return@let
            }
            // Both requests share one PendingIntent, so fixes from GPS and from the fused provider
            // reach the same filter. The flag stops them being requested twice before
            // removeUpdates runs.
            pendingIntent?.let {
                if (updatesRequested.compareAndSet(false, true)) {
                    locationManager.requestLocationUpdates(
                        provider,
                        UPDATE_INTERVAL_MILLISECONDS.toLong(),
                        UPDATE_DISTANCE_METERS.toFloat(),
                        it
                    )
                    locationManager.requestLocationUpdates(
                        LocationManager.FUSED_PROVIDER,
                        UPDATE_INTERVAL_MILLISECONDS.toLong(),
                        UPDATE_DISTANCE_METERS.toFloat(),
                        it
                    )
                }
            }
        }

        // Timeout: install exactly one callback, and clear any others when it fires
        handler.postDelayed({
            // Unregister first so no later fix can report success after the failure.
            unregisterGps()
            listener.onComplete(false)
            handler.removeCallbacksAndMessages(null) // belt & suspenders
        }, maximumGpsAcquisitionTime)
    }

    /**
     * Cancels the timeout and stops updates without notifying the listener.
     */
    fun stopAcquiringLocation() {
        AppLog.logger.info("stopAcquiringLocation")
        // Ensure any pending timeout callback is removed
        handler.removeCallbacksAndMessages(null)
        unregisterGps()
    }

    private fun unregisterGps() {
        AppLog.logger.info(
            "Unregister GPS Receiver mGpsUpdatesPendingIntent: %s",
            pendingIntent
        )
        // Does nothing when no PendingIntent exists and no receiver is registered.
        if (pendingIntent != null || receiverRegistered.get()) {
            try {
                // Remove location updates only if we actually requested them
                pendingIntent?.let {
                    if (updatesRequested.compareAndSet(true, false)) {
                        locationManager.removeUpdates(it)
                    }
                }
                // Cleared before the receiver is unregistered, so isAcquiring turns false and a
                // later start can run even if unregisterReceiver throws.
                pendingIntent = null

                // Unregister receiver only if we registered it
                contextRef.get()?.let { ctx ->
                    if (receiverRegistered.compareAndSet(true, false)) {
                        ctx.unregisterReceiver(gpsReceiver)
                    }
                }
            } catch (e: IllegalArgumentException) {
                // Thrown when the receiver is no longer registered; it is logged and ignored.
                AppLog.logger.info("unregisterReceiver exception: %s", e.message)
            }
        }
    }

    // The names the service's helpers use for the calls above.

    fun configure(
        startTimeMillis: Long,
        maximumGpsAcquisitionTime: Long,
        minimumAccuracy: Int,
        minimumLocationCountNeeded: Int,
        maximumSpeedValue: Int
    ) = startAcquiringLocation(startTimeMillis, maximumGpsAcquisitionTime, minimumAccuracy, minimumLocationCountNeeded, maximumSpeedValue)

    fun stop() = stopAcquiringLocation()

    fun isRunning(): Boolean = isAcquiring

    /** A search already under way; a new one starts only when this is false. */
    val isComplete: Boolean
        get() = isAcquiring

    fun fineLocations(): List<Location> = fineLocations

    fun coarseLocations(): List<Location> = otherLocations

    fun acquireTimestamp(): Long = startTimeMillis

    fun isLocationEnabled(): Boolean = contextRef.get()?.isLocationEnabled() ?: false

    companion object {
        private const val ACTION_GPS = "com.dravalix.scs.tracksdk.GpsDataProvider.ACTION_GPS"

        // These values manage retrieval of location updates from the OS.
        private const val UPDATE_INTERVAL_MILLISECONDS = 5000
        /**
         * Zero metres means updates are limited only by the 5000 ms interval, not by movement.
         */
        private const val UPDATE_DISTANCE_METERS = 0f
    }
}
