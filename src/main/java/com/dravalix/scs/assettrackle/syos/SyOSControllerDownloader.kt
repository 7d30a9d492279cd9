package com.dravalix.scs.assettrackle.syos

import android.bluetooth.le.ScanResult
import android.content.Context
import com.sellavia.beaconhistory.HistoryItem
import com.sellavia.beaconhistory.HistoryManager
import com.sellavia.beaconhistory.LogItem
import com.sellavia.beaconhistory.PacketType
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import syos.data.Clock
import syos.data.SyOSDao
import syos.data.SyOSDataNames
import timber.log.Timber

/**
 * Downloads SyOS history and logs from a single scanned controller.
 *
 */
class SyOSControllerDownloader(
    private val scanResult: ScanResult,
    database: SyOSDatabase,
    private val coroutineScope: CoroutineScope,
    private val appCtx: Context,
    private val interceptor: SyOSListener,
    private val endpointProvider: SyOSDataNames,
    private val consecutiveConnectionHoldoffProvider: Clock,
) {

    interface SyOSListener {

        fun onControllerMissing(macAddress: String)
        fun onDownloadTimedOut(controller: SyOSControllerDownloader)
        fun onDataProgress(
            macAddress: String,
            progress: Int,
            total: Int,
            type: SyOSDataType
        )

        fun onDownloadFinished(controller: SyOSControllerDownloader)
        fun shouldDownload(controller: SyOSControllerDownloader): Boolean
        fun onLogEntry(macAddress: String, log: String, type: SyOSDataType)
    }

    val macAddress: String = scanResult.device.address
    private val controllerDao: SyOSControllerDao = database.controllerDao()
    private val dataDao: SyOSDao = database.dataDao()
    private val historyCallback = HistoryCallback()
    private val logCallback = LogCallback()

    @Volatile
    private var historyHandled = false

    @Volatile
    private var historyComplete = false

    @Volatile
    private var logComplete = false

    @Volatile
    private var historyFromRawTimestamp: Long? = null

    @Volatile
    private var logFromRawTimestamp: Long? = null

    @Volatile
    private var interrupted = false

    @Volatile
    private var downloadJob: Job? = null

    /**
     * Finishes the download process if both history and log download is complete.
     *
     */
    private fun finishIfComplete() {
        // Both parts must be complete. After interrupt(), no finished callback is sent, so a
        // timed-out download reports only onDownloadTimedOut. Cancelling the job stops the pending
        // timeout.
        if (historyComplete && logComplete && !interrupted) {
            Timber.Forest.tag(TAG).d("End downloading SyOS controller: $macAddress")
            cancelDownloadJob()
            interceptor.onDownloadFinished(this)
        }
    }

    /**
     * Starts a countdown that interrupts the download if it has not finished
     * within [timeout] (60 seconds).
     *
     * @return the timeout job
     */
    private fun startTimeout(): Job {
        // If this job is not cancelled by finishIfComplete or replaced by resetTimeout, the
        // download is interrupted before the listener is told. The interrupted flag makes later
        // stores and finish checks do nothing.
        return coroutineScope.launch(Dispatchers.Default) {
            delay(timeout)
            Timber.Forest.tag(TAG).d("Timed out whilst downloading SyOS controller: $macAddress")
            interrupt()
            interceptor.onDownloadTimedOut(this@SyOSControllerDownloader)
        }
    }

    /**
     * Store the downloaded history in database.
     *
     * @param history the downloaded history
     */
    private fun storeHistory(history: List<HistoryItem>?) {
        coroutineScope.launch(Dispatchers.IO) {
            runIfActive {
                // The completion time is recorded even when the result is null or empty.
                controllerDao.upsert(
                    macAddress = macAddress,
                    lastHistoryDownloadCompleteTimestamp = System.currentTimeMillis()
                )

                // A null or empty result still counts as complete, so the other part alone decides
                // when the download finishes.
                if (history.isNullOrEmpty()) {
                    historyComplete = true
                    finishIfComplete()
                    return@runIfActive
                }

                // The last element's timestamps are stored as the resume point for the next
                // download.
                history.lastOrNull()?.let { lastItem ->
                    controllerDao.upsert(
                        macAddress = macAddress,
                        lastDownloadedHistoryTimestamp = lastItem.timestamp.time,
                        lastDownloadedHistoryRawTimestamp = lastItem.rawTimestamp,
                    )
                }

                dataDao.upsertControllers(
                    controllers = SyOSData.fromHistory(history, macAddress)
                )

                historyComplete = true
                finishIfComplete()
            }

        }
    }

    /**
     * Store downloaded logs in database
     *
     * @param logs the logs downloaded
     */
    private fun storeLogs(logs: List<LogItem>?) {
        coroutineScope.launch(Dispatchers.IO) {
            runIfActive {
                controllerDao.upsert(
                    macAddress = macAddress,
                    lastLogDownloadCompleteTimestamp = System.currentTimeMillis()
                )

                // A null or empty result still counts as complete, so the history part alone
                // decides when the download finishes.
                if (logs.isNullOrEmpty()) {
                    logComplete = true
                    finishIfComplete()
                    return@runIfActive
                }

                // The last element's timestamps are stored as the resume point for the next
                // download.
                logs.lastOrNull()?.let { lastItem ->
                    controllerDao.upsert(
                        macAddress = macAddress,
                        lastDownloadedLogTimestamp = lastItem.timestamp.time,
                        lastDownloadedLogRawTimestamp = lastItem.rawTimestamp,
                    )
                }

                dataDao.upsertControllers(
                    controllers = SyOSData.fromLogs(logs, macAddress)
                )

                logComplete = true
                finishIfComplete()
            }
        }
    }

    /**
     * Called when a log event is received: extends the timeout while the download
     * is still in progress and records the status update time.
     *
     */
    private fun restartDownload() {
        // The timeout is only extended while a part is still pending and nothing has been
        // interrupted. The status timestamp write below is still launched, but runIfActive skips
        // it once interrupted.
        if (!interrupted && (!historyComplete || !logComplete)) {
            resetTimeout()
        }

        coroutineScope.launch(Dispatchers.IO) {
            runIfActive {
                controllerDao.upsert(
                    macAddress = macAddress,
                    lastStatusUpdateTimestamp = System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Reset and extend the timeout for this downloading process
     *
     */
    private fun resetTimeout() {
        cancelDownloadJob()
        downloadJob = startTimeout()
    }

    /**
     * Run the given block only if:
     *
     * 1. The coroutine is still active
     * 2. this downloading process hasn't been interrupted
     *
     * @param block the block to execute
     */
    private suspend fun runIfActive(block: suspend () -> Unit) = coroutineScope {
        // The interrupted flag is checked only on entry. A block that is already running is not
        // stopped by a later interrupt().
        if (isActive && !interrupted) {
            block()
        }
    }

    /**
     * This can be used to cancel the timeout when the download is completed.
     *
     */
    private fun cancelDownloadJob() {
        // The field is cleared before cancelling, so a repeated call does nothing.
        downloadJob?.let {
            downloadJob = null
            it.cancel()
        }
    }

    /**
     * Run the block only if the MAC address of the download controller matches the given MAC address
     *
     * @param macAddress the MAC address to check
     * @param block the block to run if the MAC addresses match
     */
    private fun runIfMacMatches(macAddress: String, block: () -> Unit) {
        // HistoryManager callbacks carry a MAC address, and events for any other controller are
        // ignored.
        if (this.macAddress == macAddress) {
            block()
        }
    }

    /**
     * Start the downloading process if the listener allows it and:
     * - 1. New data is available and it is not within the holdoff period
     * - 2. No history or log timestamp to download from is known yet
     * - 3. Download is forced
     *
     * @param packetType the BLE packet type
     * @param historyFromTimestamp the start history timestamp to download from
     * @param logFromTimestamp the start log timestamp to download from
     * @param historyFromRawTimestamp the raw history timestamp to download from
     * @param logFromRawTimestamp the raw log timestamp to download from
     * @param latestDownloadCompleteTimestamp the last download complete timestamp
     * @param forceDownload whether the download is forced or not
     * @param authenticationInfo the returned cloud authentication info
     */
    private suspend fun startDownloadIfNeeded(
        packetType: PacketType,
        historyFromTimestamp: Long?,
        logFromTimestamp: Long?,
        historyFromRawTimestamp: Long?,
        logFromRawTimestamp: Long?,
        latestDownloadCompleteTimestamp: Long?,
        forceDownload: Boolean,
        authenticationInfo: CloudAuthenticationInfo?
    ) {
        val holdoffMillis = consecutiveConnectionHoldoffProvider.now()
        val now = System.currentTimeMillis()
        // The holdoff window includes its end point. For example, with completion at 1_000_000,
        // holdoffMillis 300_000 and now 1_200_000, 1_300_000 >= 1_200_000, so the download is held
        // off. A null completion timestamp never holds off.
        val shouldHoldoff = latestDownloadCompleteTimestamp != null
                && latestDownloadCompleteTimestamp + holdoffMillis >= now

        Timber.Forest.tag(TAG).d(
            """
            startDownloadIfNeeded: macAddress=$macAddress, packetType=$packetType,
            historyDownloadFromTimestamp=$historyFromTimestamp,
            logDownloadFromTimestamp=$logFromTimestamp,
            historyDownloadFromRawTimestamp=$historyFromRawTimestamp,
            logDownloadFromRawTimestamp=$logFromRawTimestamp,
            lastDownloadCompleteTimestamp=$latestDownloadCompleteTimestamp,
            forceDownload=$forceDownload
            holdoffMillis=${holdoffMillis}
            now=${now}
            shouldHoldoff=${shouldHoldoff}
        """.trimIndent()
        )

        // `&&` binds tighter than `||`, so the holdoff only gates the newDataAvailable case. A
        // missing history or log timestamp, or a forced download, starts a download even inside
        // the holdoff window.
        if (packetType == PacketType.newDataAvailable && !shouldHoldoff
            || historyFromTimestamp == null
            || logFromTimestamp == null
            || forceDownload
        ) {
            if (interceptor.shouldDownload(this)) {
                runIfActive {
                    Timber.Forest.tag(TAG).d("Start downloading SyOS controller: $macAddress")

                    // Reset forceDownload so that the next time it won't be forced again.
                    if (forceDownload) {
                        controllerDao.upsert(
                            macAddress = macAddress,
                            forceDownload = false
                        )
                    }

                    // Progress 0 of 0 is reported for the first SyOSDataType constant before any
                    // data arrives.
                    interceptor.onDataProgress(
                        macAddress,
                        0,
                        0,
                        SyOSDataType.values()[0]
                    )

                    // The cloud fetch runs before resetTimeout, so the 60-second timeout does not
                    // cover it. The timeout only starts once the BLE downloads are about to begin.
                    val uploadedTimestamps = fetchUploadTimestamps(authenticationInfo)

                    coroutineScope {
                        // The BLE downloads are started on the Main dispatcher. The enclosing
                        // coroutineScope waits for this child to finish.
                        launch(Dispatchers.Main) {
                            runIfActive {
                                resetTimeout()

                                val uploadHistoryTimestamp = uploadedTimestamps[SyOSDataType.History]

                                // The raw start point must be stored before downloadHistory is
                                // called, because onHistoryLoadComplete filters by it. Each part
                                // of the cloud pair falls back to the stored value on its own, so
                                // the start timestamp and the raw filter can come from different
                                // sources.
                                this@SyOSControllerDownloader.historyFromRawTimestamp =
                                    uploadHistoryTimestamp?.second ?: historyFromRawTimestamp
                                HistoryManager.downloadHistory(
                                    appCtx,
                                    scanResult,
                                    uploadHistoryTimestamp?.first ?: historyFromTimestamp,
                                    historyCallback
                                )

                                val uploadLogTimestamp = uploadedTimestamps[SyOSDataType.Log]

                                this@SyOSControllerDownloader.logFromRawTimestamp =
                                    uploadLogTimestamp?.second ?: logFromRawTimestamp
                                HistoryManager.downloadLogs(
                                    appCtx,
                                    scanResult,
                                    uploadLogTimestamp?.first ?: logFromTimestamp,
                                    logCallback
                                )
                            }
                        }
                    }
                }
            }
        } else {
            Timber.Forest.tag(TAG).d("No need to download SyOS controller: $macAddress")
        }
    }

    /**
     * Fetch the upload timestamps for this downloading process from the
     * cloud with the given authentication result.
     *
     * @param authenticationInfo the cloud authentication result
     * @return the uploaded history and logs timestamps, as (timestamp, raw timestamp)
     */
    private suspend fun fetchUploadTimestamps(
        authenticationInfo: CloudAuthenticationInfo?
    ): Map<SyOSDataType, Pair<Long?, Long?>> {
        // There is one entry per SyOSDataType. Without authentication info, every entry is (null,
        // null), so the stored timestamps are used as start points.
        return SyOSDataType.values().associateWith { type ->
            val value = authenticationInfo?.let {
                controllerDao.synchroniseUploadTimestampFromBackend(
                    macAddress = macAddress,
                    type = type,
                    authInfo = authenticationInfo,
                    endpoints = endpointProvider,
                )
            }

            value ?: (null to null)
        }
    }

    /**
     * Entry point for a scanned SyOS controller: records the scan and
     * starts the download when needed.
     *
     * @param authenticationInfo the cloud authentication result
     */
    fun onDeviceScanned(authenticationInfo: CloudAuthenticationInfo?) {
        val packetType = HistoryManager.checkBLEPacket(scanResult)
        if (packetType == PacketType.newDataAvailable || packetType == PacketType.noNewData) {
            Timber.Forest.tag(TAG).d("Scanned SyOS controller: $macAddress, $packetType")

            coroutineScope.launch(Dispatchers.IO) {
                // Stored state of the scanned controller, if any
                val controller = controllerDao.deleteByMacAddress(macAddress)

                val now = System.currentTimeMillis()
                val timezoneOffset = getTimezoneOffset(now)
                // When no visit has started (or nothing was stored), the listener is notified and
                // this scan time becomes the in-range time with visitStarted true. Otherwise these
                // fields are passed as null.
                val holdoffInfo = if (controller?.isVisitStarted == true) {
                    null
                } else {
                    interceptor.onControllerMissing(macAddress)
                    HoldoffInfo(now, timezoneOffset)
                }

                // Update controller information related to this scan
                controllerDao.upsert(
                    macAddress = macAddress,
                    rssi = scanResult.rssi,
                    lastScannedTimestamp = now,
                    lastScannedTimezoneOffset = timezoneOffset,
                    lastStatusUpdateTimestamp = now,
                    visitStarted = holdoffInfo?.enabled,
                    inRangeTimestamp = holdoffInfo?.timestamp,
                    inRangeTimezoneOffset = holdoffInfo?.timezoneOffset,
                )

                // Now run the download when necessary
                startDownloadIfNeeded(
                    packetType = packetType,
                    historyFromTimestamp = controller?.latestHistoryTimestamp,
                    logFromTimestamp = controller?.latestLogTimestamp,
                    historyFromRawTimestamp = controller?.latestHistoryRawTimestamp,
                    logFromRawTimestamp = controller?.latestLogRawTimestamp,
                    latestDownloadCompleteTimestamp = controller?.earliestDownloadCompleteTimestamp,
                    forceDownload = controller?.isForceDownload == true,
                    authenticationInfo = authenticationInfo,
                )
            }
        }
    }

    /**
     * Interrupts the download process
     *
     */
    fun interrupt() {
        // The flag is set before HistoryManager is interrupted, so store coroutines and
        // finishIfComplete that run afterwards see it.
        interrupted = true
        HistoryManager.interrupt(macAddress)
    }

    /**
     * Controller SyOS history downloading callback
     *
     */
    inner class HistoryCallback : HistoryManager.Callback {
        override fun onHistoryLoadComplete(
            macAddress: String,
            history: ArrayList<HistoryItem>?,
            message: String
        ) {
            runIfMacMatches(macAddress) {
                Timber.Forest.tag(TAG).d("Filter history by raw timestamp: $historyFromRawTimestamp")
                // Only items with a raw timestamp strictly greater than the start point are kept.
                // A null start point becomes 0, which also drops items whose raw timestamp is 0.
                // associateBy keeps the last item for each duplicate raw timestamp, at the
                // position where that key first appeared. For example, raws [5, 7, 7, 9] from 6
                // give [7 (second), 9].
                val result = history?.filter {
                    it.rawTimestamp > (historyFromRawTimestamp ?: 0L)
                }?.associateBy {
                    it.rawTimestamp
                }?.values?.toList()

                // A null result counts as 0. Progress is reported as size of size, meaning this
                // part is done.
                val size = result?.size ?: 0
                Timber.Forest.tag(TAG).d("onHistoryLoadComplete: $macAddress, size: $size")
                interceptor.onDataProgress(
                    this@SyOSControllerDownloader.macAddress,
                    size,
                    size,
                    SyOSDataType.History
                )
                storeHistory(result)
                // This is set after storeHistory is launched. Until then, onLogEvent tags entries
                // as History, and afterwards as Log.
                historyHandled = true
            }
        }

        override fun onHistoryLoadProgress(
            macAddress: String,
            percentComplete: Int,
            numberReceived: Int
        ) {
            runIfMacMatches(macAddress) {
                Timber.Forest.tag(TAG).d("onHistoryLoadProgress: $macAddress, $percentComplete, $numberReceived")
                interceptor.onDataProgress(
                    this@SyOSControllerDownloader.macAddress,
                    percentComplete,
                    numberReceived,
                    SyOSDataType.History
                )
            }
        }

        override fun onLoadComplete(macAddress: String) {
            runIfMacMatches(macAddress) {
                Timber.Forest.tag(TAG).d("onLoadComplete: $macAddress")
            }
        }

        override fun onLoadError(macAddress: String, reason: Exception?) {
            runIfMacMatches(macAddress) {
                Timber.Forest.tag(TAG).d("onLoadError: $macAddress, $reason")

                // A load error marks both parts complete without storing anything. The finished
                // callback still fires unless the download was interrupted.
                historyComplete = true
                logComplete = true
                finishIfComplete()
            }
        }

        override fun onLogEvent(macAddress: String, event: String?) {
            runIfMacMatches(macAddress) {
                Timber.Forest.tag(TAG).d("onLogEvent: $macAddress, $event")
                // Each log event pushes the 60-second timeout back while the download is in
                // progress.
                restartDownload()

                event?.let {
                    interceptor.onLogEntry(
                        this@SyOSControllerDownloader.macAddress,
                        it,
                        if (historyHandled) SyOSDataType.Log else SyOSDataType.History
                    )
                }
            }
        }

        /**
         * This callback handles history, load errors and log events only. Log completion and
         * progress arrive through LogCallback.
         */
        override fun onFwUpdateEvent(macAddress: String, event: String?, param: String?) = Unit
        override fun onFwUpdateComplete(macAddress: String, deviceInfo: HistoryManager.DeviceInfo) = Unit
        override fun onFwUpdateProgress(macAddress: String, percentageComplete: Int) = Unit
        override fun onLogLoadComplete(
            macAddress: String,
            history: ArrayList<LogItem>?,
            message: String?
        ) = Unit

        override fun onLogLoadProgress(macAddress: String, percentComplete: Int, numberReceived: Int) =
            Unit
    }

    /**
     * Controller SyOS logs downloading callback
     *
     */
    inner class LogCallback : HistoryManager.Callback {
        override fun onLogLoadComplete(
            macAddress: String,
            history: ArrayList<LogItem>?,
            message: String?
        ) {
            runIfMacMatches(macAddress) {
                Timber.Forest.tag(TAG).d("Filter log by raw timestamp: $logFromRawTimestamp")
                val result = history?.filter {
                    it.rawTimestamp > (logFromRawTimestamp ?: 0L)
                }?.associateBy {
                    it.rawTimestamp
                }?.values?.toList()

                val size = result?.size ?: 0
                Timber.Forest.tag(TAG).d("onLogLoadComplete: $macAddress, size: $size")
                interceptor.onDataProgress(
                    this@SyOSControllerDownloader.macAddress,
                    size,
                    size,
                    SyOSDataType.Log
                )
                storeLogs(result)
            }
        }

        override fun onLogLoadProgress(macAddress: String, percentComplete: Int, numberReceived: Int) {
            runIfMacMatches(macAddress) {
                Timber.Forest.tag(TAG).d("onLogLoadProgress: $macAddress, $percentComplete, $numberReceived")
                interceptor.onDataProgress(
                    this@SyOSControllerDownloader.macAddress,
                    percentComplete,
                    numberReceived,
                    SyOSDataType.Log
                )
            }
        }

        override fun onFwUpdateEvent(macAddress: String, event: String?, param: String?) = Unit
        override fun onFwUpdateComplete(macAddress: String, deviceInfo: HistoryManager.DeviceInfo) = Unit
        override fun onFwUpdateProgress(macAddress: String, percentageComplete: Int) = Unit
        /**
         * Load errors and log events are handled only by HistoryCallback, which ends both parts.
         */
        override fun onLoadComplete(macAddress: String) = Unit
        override fun onHistoryLoadProgress(
            macAddress: String,
            percentComplete: Int,
            numberReceived: Int
        ) = Unit

        override fun onHistoryLoadComplete(
            macAddress: String,
            history: ArrayList<HistoryItem>?,
            message: String
        ) = Unit

        override fun onLoadError(macAddress: String, reason: Exception?) = Unit
        override fun onLogEvent(macAddress: String, event: String?) = Unit
    }

    /**
     * Visit information recorded when a scanned controller has no visit started yet
     *
     * @property enabled whether the visit is started, always true
     * @property timestamp the in-range timestamp
     * @property timezoneOffset timezone offset at that time
     */
    class HoldoffInfo(
        val timestamp: Long,
        val timezoneOffset: Int,
    ) {
        /**
         * This is always true, so a recorded HoldoffInfo always marks the visit as started.
         */
        val enabled: Boolean = true
    }

    companion object {

        private val TAG = SyOSControllerDownloader::class.java.simpleName

        /**
         * Downloading timeout which is 60 seconds
         */
        private val timeout = 60.toDuration(DurationUnit.SECONDS)
    }
}
