/*
 * Runs Bluetooth LE scans and turns what they report into calls on a ScanCallback2 and on two
 * listener sets. startScanning checks the adapter and the permission, then picks balanced settings
 * for a background scan, optionally with hardware filters, or low-latency settings with a
 * main-thread timeout for a foreground scan. It then starts three scans at once: the general scan,
 * a manufacturer-id scan whose results go to BleScanListener instances, and a service-UUID scan
 * whose results go to ScanResultListener instances, each of the last two gated by a repository
 * setting. General results go through processAdvertisement, which decodes type-1 manufacturer data
 * into onAdvertisement and reports other devices through onDeviceFound. The scanning and starting
 * flags are shared by the synchronized start and stop methods and by the failure callback, and
 * every callback is delivered asynchronously from coroutines launched on this object's own scope.
 */
package com.dravalix.scs.scstracksdk

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import com.dravalix.scs.scscommunicationsdk.getNameSafely
import logging.AppLog
import filters.EndpointProvider
import filters.ServiceUuidFilter
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bluetooth LE scanning for devices and their advertisements.
 * @param context Context into scanner
 * @param bluetoothAdapter Bluetooth adapter to base operations against.
 */
class BleScanner(
    context: Context,
    private val bluetoothAdapter: BluetoothAdapter?,
    private val settingsRepository: MultiBottlerSettingsRepository,
) : CoroutineScope {

    /**
     * Plain Dispatchers.Default with no Job, so each bare launch in this class runs on the default
     * pool and is not tied to a parent that could cancel it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    /**
     * Volatile because scan-callback coroutines on other threads read it, and onScanFailed writes
     * it without the lock; processAdvertisement drops results while it is false.
     */
    @Volatile private var scanning: Boolean = false
    /**
     * Fetched again from the adapter on each startScanning, and used by stopScanning to stop the
     * same three callbacks.
     */
    private var leScanner: BluetoothLeScanner? = null

    /**
     * Receives every status, device and advertisement event; the null-safe calls mean events are
     * dropped while no callback is set.
     */
    private var callback: ScanCallback2? = null
    /**
     * Takes the retryingBackground argument of the latest start, and onScanFailed sets it on an
     * unsupported-feature failure, which decides whether that failure carries reason text.
     */
    private var background: Boolean = false

    /**
     * Held weakly so the scanner does not keep the context alive; each use falls back to empty
     * text or a fixed message once it has been collected.
     */
    private val contextRef = WeakReference<Context?>(context)

    /**
     * Carries only the foreground timeout; clearPendingCallbacks removes everything posted on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Re-entry guard for startScanning: set at its top and cleared on each early exit and at its
     * end, and also cleared by stopScanning and onBluetoothDisabled.
     */
    private val starting = AtomicBoolean(false)

    /**
     * Set view over a ConcurrentHashMap, so the listeners can be replaced from another thread
     * while the main thread iterates without a ConcurrentModificationException.
     */
    private val bleListeners: MutableSet<BleScanListener> =
        Collections.newSetFromMap(ConcurrentHashMap<BleScanListener, Boolean>())

    /**
     * Handles results of the manufacturer-id scan: the setting is read on the IO dispatcher, and
     * listeners are then called on the main thread in a nested coroutine; with the setting off the
     * result is discarded.
     */
    private val manufacturerCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            launch(Dispatchers.IO) {
                if (result != null && settingsRepository.fetchSyosDataCollectionEnabled().value) {
                    launch(Dispatchers.Main) {
                        for (bl in bleListeners) bl.onScanResult(result)
                    }
                }
            }
        }
    }

    /**
     * Filled only through addResultListeners and read only by serviceCallback.
     */
    private val resultListeners: MutableSet<ScanResultListener> =
        Collections.newSetFromMap(ConcurrentHashMap<ScanResultListener, Boolean>())

    /**
     * Works like manufacturerCallback but for the service-UUID scan, gated by the iBeacon
     * collection setting and delivering to resultListeners.
     */
    private val serviceCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            launch(Dispatchers.IO) {
                if (result != null && settingsRepository.fetchIBeaconDataCollectionEnabled().value) {
                    launch(Dispatchers.Main) {
                        for (rl in resultListeners) rl.onScanResult(result)
                    }
                }
            }
        }
    }

    /**
     * Created once so startScans and stopScanning pass the same instance, since stopScan cancels
     * only the scan registered with that callback object.
     */
    private val generalCallback: ScanCallback = createScanCallback()

    /**
     * Both emit helpers forward on the calling coroutine and do nothing while no callback is set.
     */
    private suspend fun emitStatus(status: ScstException)
    {
        callback?.onScanError(status)
    }

    private suspend fun emitMessage(status: String)
    {
        callback?.onScanInitiated(status)
    }

    /**
     * The general scan's callback: batch and single results go through name extraction or
     * advertisement parsing, and failures become ScstException codes.
     */
    private fun createScanCallback(): ScanCallback {
        return object : ScanCallback() {

            /** Receives Lollipop-style results inside a List<ScanResult> */
            override fun onBatchScanResults(results: List<ScanResult>) {
                super.onBatchScanResults(results)

                // Each result gets its own coroutine on the default pool, so onDeviceFound calls
                // for one batch may arrive concurrently and in any order; unlike onScanResult,
                // batches are not checked against adapter state or the scanning flag.
                for (result in results.indices.asSequence().map { results[it] }) {
                    launch(Dispatchers.Default) {
                        val device = result.device
                        val name = extractDeviceName(result)
                        notifyDeviceFound(device, name, result.rssi)
                    }
                }
            }

            override fun onScanFailed(errorCode: Int) {
                // Prefix text of the reported message; the reason for the code is appended after a
                // colon.
                val reasonStringResult  = ResourceIds.scst_scanFailure
                var reason : String = ""
                // Error code passed on with the status; 2 unless the failure maps to another one.
                var appError = 2

                // Already-started and feature-unsupported keep code 2, registration failure and
                // internal error give 3, hardware resources 6, too frequent 7; already-started
                // leaves scanning true and the others clear it. An unlisted code keeps code 2 with
                // an empty reason, giving a message ending in ": ".
                when (errorCode) {
                    ScanCallback.SCAN_FAILED_ALREADY_STARTED -> {
                        reason = contextRef.get()?.getString(ResourceIds.scst_scanAlreadyStartedError) ?: ""
                    }
                    ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                        reason = contextRef.get()?.getString(ResourceIds.scst_scanRegistrationFailedError) ?: ""
                        appError = 3
                        scanning = false
                    }
                    ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> {
                        reason = contextRef.get()?.getString(ResourceIds.scst_internalError) ?: ""
                        appError = 3
                        scanning = false
                    }
                    ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> {
                        // The first failure only marks the flag; a repeated one gets the reason text.
                        if (background) {
                            reason = contextRef.get()?.getString(ResourceIds.scst_featureUnsupportedError) ?: ""
                        } else {
                            background = true
                        }
                        scanning = false
                    }
                    ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> {
                        reason = contextRef.get()?.getString(ResourceIds.scst_scanHardwareResourcesError) ?: ""
                        appError = 6
                        scanning = false
                    }
                    ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> {
                        reason = contextRef.get()?.getString(ResourceIds.scst_scanTooFrequentlyError) ?: ""
                        appError = 7
                        scanning = false
                    }
                }

                // Reported on the default pool, so the cleared scanning flag is visible before the
                // status reaches the callback.
                launch {
                    val contextStringA = contextRef.get()?.getString(reasonStringResult) ?: "Scan failure - context null"
                    emitStatus(ScstException(appError,"$contextStringA: $reason"))
                }
            }

            /** Receives advertisements. */
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                /**
                 * A result has been delivered. Let's see if we can interpret it or
                 * need to do more work. Delegate that work to a dispatched coroutine.
                 */
                super.onScanResult(callbackType, result)
                // Results are dropped once the adapter reports disabled.
                if (bluetoothAdapter?.isEnabled == true && result != null ) {
                    launch(Dispatchers.Default) {
                        processAdvertisement(result)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Manufacturer payload layout: byte 0 type, byte 1 alarm, bytes 2 and 3 temperature, bytes
         * 4 to 18 the 15-byte purchase order, so a type-1 payload needs at least 19 bytes.
         */
        private const val FIELD_INDEX_TYPE = 0
        private const val FIELD_INDEX_ALARM = 1
        private const val FIELD_INDEX_RETURNAIR_HI = 2
        private const val FIELD_INDEX_RETURNAIR_LO = 3
        private const val FIELD_INDEX_PURCHASEORDER = 4
        /**
         * The raw temperature is in hundredths: 2150 becomes 21.5.
         */
        private const val TEMPERATURE_DIVISOR = 100.0
        private const val PURCHASEORDER_LEN = 15
        private const val COMPANY_ID = 0x0578 // Company identifier for bytes 0,1
    }

    /**
     * Null when there is no result, device or advertised name, or when the name encodes to zero
     * bytes. A name whose last UTF-8 byte is not zero goes to toPrintableRange with bounds 0 and
     * min(19, size), e.g. 0 and 19 for a 25-byte name; one ending in a zero byte goes whole to
     * toPrintableString.
     */
    private fun extractDeviceName(result: ScanResult?): String? {
        if (result == null || result.device == null ||
            result.scanRecord?.deviceName == null
        ) {
            return null
        }
        val bytes =
            result.scanRecord?.deviceName!!.toByteArray(Charsets.UTF_8)
        return if (bytes.isEmpty()) {
            null
        } else {
            if (bytes[bytes.size - 1].toInt() != 0) HexUtils.INSTANCE.toPrintableRange(
                bytes, 0, Math.min(19, bytes.size)
            ) else {
                HexUtils.INSTANCE.toPrintableString(bytes)
            }
        }
    }

    /**
     * Android 12 and later need BLUETOOTH_SCAN, earlier versions ACCESS_FINE_LOCATION. A missing
     * grant or a collected context returns false at once and reports code 5 or 4 asynchronously;
     * stopScanning also calls this, so it can emit the same error.
     */
    private fun hasScanPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (contextRef.get()
                    ?.let {
                        ContextCompat.checkSelfPermission(
                            it,
                            android.Manifest.permission.BLUETOOTH_SCAN
                        ) == PackageManager.PERMISSION_GRANTED
                    } == true
            ) {
                return true
            }
            launch {
                emitStatus(
                    ScstException(
                        5,
                        contextRef.get()?.getString(ResourceIds.scst_bluetoothScanDenied) ?: ""
                    )
                )
            }
            return false
        } else {
            if (contextRef.get()?.let {
                    ContextCompat.checkSelfPermission(
                        it,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                } == true
            ) {
                return true
            }
            launch {
                emitStatus(
                    ScstException(
                        4,
                        contextRef.get()?.getString(ResourceIds.scst_locationDenied) ?: ""
                    )
                )
            }
            return false
        }
    }

    /**
     * Results without a scan record, or arriving while scanning is false, are ignored. Only the
     * first manufacturer entry is checked: if it is absent or not COMPANY_ID, the result is
     * reported as a plain device and parsing stops.
     */
    private suspend fun processAdvertisement(result: ScanResult) {
        if (result.scanRecord == null || !scanning) {
            return
        }
        val manData = result.scanRecord?.manufacturerSpecificData
        if (manData == null || manData.size() <= 0 ||
            manData.keyAt(0) != COMPANY_ID
        ) {
            if (result.device != null) {
                val name = extractDeviceName(result)
                notifyDeviceFound(result.device, name, result.rssi)
            }
            return
        }
        // The key at index 0 was just found to be COMPANY_ID, so this lookup finds that entry.
        val data = manData.valueAt(
            manData.indexOfKey(COMPANY_ID)
        )
        if (data == null || data.size <= FIELD_INDEX_TYPE) {
            return
        }
        // Type 1 is decoded and sent to onAdvertisement; types 0 and 2 are accepted silently and
        // any other value is only logged.
        when (data[FIELD_INDEX_TYPE].toInt()) {
            1 -> {
                if (data.size < FIELD_INDEX_PURCHASEORDER + PURCHASEORDER_LEN) {
                    AppLog.warn("Manufacturer adv data too short (" + data.size + " bytes) for type 1.")
                    return
                }
                val alarm: Byte = data[FIELD_INDEX_ALARM]
                // Byte 3 is sign-extended into the high byte and byte 2 masked into the low byte,
                // giving a signed 16-bit value: 0x66 and 0x08 give 0x0866 = 2150, so 21.5; 0x38
                // and 0xFF give -200, so -2.0.
                val returnAirTemp =
                    (data[FIELD_INDEX_RETURNAIR_LO].toInt() shl 8) or (data[FIELD_INDEX_RETURNAIR_HI].toInt() and 0xFF)
                val temp = returnAirTemp.toDouble() / TEMPERATURE_DIVISOR
                val purchaseOrder = HexUtils.INSTANCE.toPrintableString(
                    data.copyOfRange(
                        FIELD_INDEX_PURCHASEORDER,
                        FIELD_INDEX_PURCHASEORDER + PURCHASEORDER_LEN
                    )
                )
                if (result.device != null) {
                    AppLog.debug(
                        "notifyDeviceAdvertisingFound %s AlarmCode: %s, ReturnAirTemp %s, AssetName: %s, Rssi: %s on Thread: %s",
                        result.device, alarm, temp, purchaseOrder, result.rssi,
                        ThreadInfo.describeThread()
                    )
                    // The system name acts as a gate: when getNameSafely gives null the
                    // advertisement is only logged; otherwise the advertised name is preferred and
                    // this one is the fallback.
                    val name = result.device.getNameSafely(contextRef.get())
                    if (name == null) {
                        AppLog.info("notifyDeviceAdvertisingFound - but NO CALLBACK")
                    } else {
                        callback?.onAdvertisement(
                            result.device,
                            extractDeviceName(result) ?: name,
                            alarm.toInt(),
                            temp,
                            purchaseOrder,
                            result.rssi
                        )
                    }
                }
            }
            2 -> {
            }
            0 -> {}
            else -> AppLog.warn("Manufacturer adv data type value  (" + data[FIELD_INDEX_TYPE].toInt() + ") not recognised.")
        }
    }

    /**
     * The looked-up or placeholder name is used only in the log line; the callback receives the
     * deviceName argument, which may be null.
     */
    private suspend fun notifyDeviceFound(device: BluetoothDevice, deviceName: String?, rssi: Int) {
        var name = device.getNameSafely(contextRef.get())
        if (name == null) {
            name = contextRef.get()?.getString(ResourceIds.scst_unnamedDevice)
        }
        AppLog.debug(
            "notifyDeviceFound %s %s rssi: %s on Thread: %s",
            name, device.address, rssi,
            ThreadInfo.describeThread()
        )
        callback?.onDeviceFound(device, deviceName, rssi)
    }

    fun clearResultListeners() {
        resultListeners.clear()
    }

    /**
     * Removes every runnable posted on the main handler, which here is the foreground timeout, so
     * an earlier timer cannot later send onScanFinished for a scan that was already stopped.
     */
    private fun clearPendingCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the main thread when the foreground timeout expires; onScanFinished is sent even
     * when stopScanning returned early because of its guards.
     */
    private fun stopScanAfterDelay() {
        stopScanning()
        launch {
            callback?.onScanFinished()
        }
    }

    /**
     * All three scans share the given settings, so a background start uses balanced mode for each
     * and a foreground start uses low latency for each; only the general scan gets the caller's
     * filters, which are empty in foreground mode.
     */
    private fun startScans(filters: ArrayList<ScanFilter>, settings: ScanSettings) {
        leScanner?.apply {
            // Start with the supplied filters
            startScan(filters, settings, generalCallback)

            // Manufacturer data scan, restricted by filter to two manufacturer ids
            // so that only those devices are reported to this callback.
            val managerScanFilters = listOf(
                ScanFilter.Builder()
                    .setManufacturerData(
                        76, ByteArray(0)
                    )
                    .build(),
                ScanFilter.Builder()
                    .setManufacturerData(
                        89, ByteArray(0)
                    )
                    .build()
            )

            // A manufacturer filter with an empty data array matches any payload for that id, and
            // a result is reported when either filter in the list matches.
            startScan(managerScanFilters, settings, manufacturerCallback)

            // Service scan with the filters built for the service UUIDs.
            val endpointProvider = EndpointProvider()
            startScan(
                endpointProvider.buildFilters(
                    listOf(ServiceUuidFilter())
                ),
                settings, serviceCallback
            )
        }
    }

    /**
     * An IllegalStateException from any startScan call clears both flags and gives false, which
     * startScanning returns directly.
     */
    private fun tryStartScans(filters: ArrayList<ScanFilter>, settings: ScanSettings): Boolean {

        try {
            startScans(filters, settings)
        } catch (e: IllegalStateException) {
            scanning = false
            starting.set(false)
            return false
        }
        return true
    }

    /**
     * Adding before retaining leaves the set equal to the argument, and a listener in both sets is
     * never absent meanwhile: {a,b} given {b,c} becomes {a,b,c}, then {b,c}.
     */
    fun addBleListeners(listeners: Set<BleScanListener>) {
        bleListeners.addAll(listeners)
        bleListeners.retainAll(listeners)
    }

    /**
     * Same replacement semantics as addBleListeners.
     */
    fun addResultListeners(listeners: Set<ScanResultListener>) {
        resultListeners.addAll(listeners)
        resultListeners.retainAll(listeners)
    }


    /**
     * Returns false when a start is already under way, when the adapter is missing or off, when
     * permission is denied, or when starting the scans throws; otherwise it returns the scanning
     * flag as it stands at the end.
     */
    @Synchronized
    fun startScanning(
        timeoutMillis: Int,
        backgroundScan: Boolean,
        retryingBackground: Boolean,
        skipOffloadCheck: Boolean
    ): Boolean {
        if (starting.get())
        {
            return false
        }
        starting.set(true)
        background = retryingBackground
        AppLog.info( "StartScanning %s ", ThreadInfo.describeThread())

        // Rechecked before each step that waits or starts scanning, since the adapter or
        // permission can change during the sleeps; a true result has already cleared both flags,
        // so the caller only returns false.
        fun InternalExit(): Boolean {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled ||
                !hasScanPermission()
            ) {
                scanning = false
                AppLog.info("StartScanning request ignored on Thread %s", ThreadInfo.describeThread())
                starting.set(false)
                return true
            }
            return false
        }

        if (InternalExit()) return false

        // A running scan is restarted: the calling thread sleeps 0.5 s, stops all three scans,
        // then sleeps 5 s more while holding this object's lock, so stopScanning and
        // onBluetoothDisabled on other threads wait as well.
        if (scanning) {
            // Stop the running scan and wait before starting again.
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                AppLog.error(e)
            }
            if (InternalExit()) return false
            stopScanning()
            try {
                Thread.sleep(5000)
            } catch (e: InterruptedException) {
                AppLog.error(e)
            }
        }
        if (InternalExit()) return false
        scanning = true
        if (backgroundScan) {
            leScanner = bluetoothAdapter?.bluetoothLeScanner
            val builder = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
            val settings = builder.build()
            val filters = ArrayList<ScanFilter>()
            var offloaded: Boolean? = null
            val useFilters: Boolean
            // Example: with the offload check done, offloading supported and retryingBackground
            // false, two filters are built and onBackgroundScanStart gets true, false and
            // "supported"; with retryingBackground true the list stays empty and the general scan
            // runs unfiltered.
            if (skipOffloadCheck) {
                useFilters = !retryingBackground
            } else {
                offloaded =
                    bluetoothAdapter != null && bluetoothAdapter.isOffloadedFilteringSupported
                useFilters = offloaded && !retryingBackground
            }
            // We try to rely on offloaded scan filtering where that facility is available.
            if (useFilters) {
                // Create filter to ask android to only scan for specific services.
                val gapService = ScanFilter.Builder()
                // An all-ones mask means every bit of the advertised service UUID must match.
                gapService.setServiceUuid(
                    ParcelUuid.fromString(
                        "00001800-0000-1000-8000-00805f9b34fb"
                    ), ParcelUuid.fromString(
                        "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF"
                    )
                )
                filters.add(gapService.build())
                filters.add(
                    ScanFilter.Builder()
                        .setManufacturerData(
                            COMPANY_ID, ByteArray(0)
                        )
                        .build()
                )
            }
            AppLog.info("About to call startScan for background on Thread %s", ThreadInfo.describeThread())
            // offloaded stays null only when skipOffloadCheck skipped the query, which gives
            // "support unknown".
            val offloadString =
                if (offloaded == null) "support unknown" else if (offloaded) "supported" else "not supported"
            launch {
                callback?.onBackgroundScanStart(
                    !filters.isEmpty(),
                    skipOffloadCheck,
                    offloadString
                )
            }
            AppLog.info("SCANNER: About to start scanning. on Thread: " + ThreadInfo.describeThread())
            if (InternalExit()) return false
            if (!tryStartScans(filters, settings)) return false
        } else {
            leScanner = bluetoothAdapter?.bluetoothLeScanner
            val settings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0).build()
            val filters = ArrayList<ScanFilter>()
            AppLog.info("About to call non background startScan - Lollipop+ on Thread %s", ThreadInfo.describeThread())
            if (InternalExit()) return false
            if (!tryStartScans(filters, settings)) return false
            // Only foreground scans get a timeout; a background scan runs until stopScanning,
            // onBluetoothDisabled or a failure ends it.
            handler.postDelayed({ this.stopScanAfterDelay() }, timeoutMillis.toLong())
        }
        launch {
            emitMessage(contextRef.get()?.getString(ResourceIds.scst_scanStarted) ?: "")
        }
        starting.set(false)

        // If a failure callback has already cleared scanning, this returns false even though the
        // scans were started.
        return scanning
    }

    /**
     * Does nothing unless scanning is true, the adapter exists and is on, and permission is still
     * granted. Otherwise it stops all three callbacks, drops the pending timeout and reports
     * onBackgroundScanStop, for foreground scans as well.
     */
    @Synchronized
    fun stopScanning() {
        if (!scanning || bluetoothAdapter == null || !bluetoothAdapter.isEnabled || !hasScanPermission() ) {
            return
        }
        AppLog.info( "stopping Scanner on Thread: %s", ThreadInfo.describeThread())
        try {
            leScanner?.apply {
                stopScan(generalCallback)
                stopScan(manufacturerCallback)
                stopScan(serviceCallback)
            }
        } catch (e: IllegalStateException) {
            AppLog.warnException(e)
        }
        starting.set(false)
        clearPendingCallbacks()

        scanning = false

        launch {
            callback?.onBackgroundScanStop()
        }
    }

    /**
     * Queued events read the callback only when they run, so clearing it also drops events
     * launched but not yet delivered.
     */
    fun clearCallback() {
        callback = null
    }

    /**
     * Resets both flags and reports the stop without calling stopScan or removing a pending
     * timeout.
     */
    @Synchronized
    fun onBluetoothDisabled() {
        AppLog.info("SCAN_CHECK Ble disabled so tidying up scanner. Thread: %s", ThreadInfo.describeThread())
        starting.set(false)
        scanning = false

        launch {
            callback?.onBackgroundScanStop()
        }
    }

    fun isScanning(): Boolean {
        return scanning
    }

    /**
     * Replaces any earlier callback, and events already queued but not yet run reach the new one.
     */
    fun setCallback(callback: ScanCallback2) {
        this.callback = callback
    }

    fun clearBleListeners() {
        bleListeners.clear()
    }
}
