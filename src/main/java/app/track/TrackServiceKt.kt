/*
 * Extension functions on TrackService that run its foreground notification, periodic workers, scan
 * scheduling and state reporting. Most notify functions optionally write a row through
 * logRepository and then send a Bundle to trackServiceResultReceiver under a result code fixed for
 * that kind of event. startForegroundTracking builds the pending intent and notification builder
 * once, then promotes the service on an IO coroutine, using lastConnectionError as a slot that
 * holds the start job in flight. scheduleNextScan works out and stores the next scan time, may
 * start scanning, and broadcasts a ScanStateInfo; stopUntilWakeup leads into it, and
 * trackProcessingComplete resumes or restarts tracking. updateNotification does nothing until
 * startForegroundTracking has created the shared builder.
 */
package app.track

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.ControllerState
import com.dravalix.scs.scstracksdk.CoolerEventEntity
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.CoolerTrackState
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.ProgressEvent
import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.ScanStateInfo
import com.dravalix.scs.scstracksdk.Scst_LocationState
import com.dravalix.scs.scstracksdk.Scst_OperationState
import com.dravalix.scs.scstracksdk.Scst_ScanState
import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.Scst_TrackServiceState
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TimeUtils
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.ScanTimeResult as VOCalcScanTimeResult
import app.access.ScanTimeUseCase as CalculateScanTimeUseCase
import com.dravalix.scs.scstracksdk.domain.GetAppAccessResponse
import app.access.TrackTimeIsValidUseCase
import com.dravalix.scs.scstracksdk.entityTypeFromName
import com.dravalix.scs.scstracksdk.isGooglePlayServicesAvailable
import com.dravalix.scs.scstracksdk.workers.AppDeactivatedWorker
import com.dravalix.scs.scstracksdk.workers.DBMaintenanceWorker
import com.dravalix.scs.scstracksdk.workers.DailyCheckInWorker
import com.dravalix.scs.scstracksdk.workers.GetBottlerKeysWorker
import com.dravalix.scs.scstracksdk.workers.GetLookupDataWorker
import com.dravalix.scs.scstracksdk.workers.SettingsCheckWorker
import timber.log.Timber
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Body text is always the tracking text; the title is set by checks in order, each overriding the
 * last, so with scanning disabled and Play Services missing the Play Services message is the one
 * shown.
 */
fun TrackService.buildForegroundNotification(): NotificationCompat.BigTextStyle {
    val builder = NotificationCompat.BigTextStyle()
    builder.bigText(getText(R.string.tracking_notification_text))
    builder.setBigContentTitle(getText(R.string.tracking_notification_title))
    if (!isScanEnabled) {
        builder.setBigContentTitle(getText(R.string.tracking_is_disabled))
    }
    if (!isGooglePlayServicesAvailable) {
        builder.setBigContentTitle(getString(R.string.google_play_services_not_available))
    }
    return builder
}

fun TrackService.startForegroundTracking() {
    // The lock covers building the intent and builder and claiming the start slot, so two
    // concurrent calls cannot both build them or both start a job; the job itself runs later,
    // outside the lock.
    synchronized(this) {
        val channelId: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel2()
            } else {
                ""
            }
        // The intent and builder are made once and then reused on every later call;
        // updateNotification edits this same builder.
        if (pendingIntent == null || notificationBuilder == null) {
            // If the app has no launch activity, myIntent is null, the builder stays null, and the
            // job below posts nothing and leaves isForeground false.
            val myIntent =
                packageManager
                    ?.getLaunchIntentForPackage(packageName)
                    ?.setPackage(null)
                    ?.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    )
            if (myIntent != null) {
                // Request code 0 with FLAG_IMMUTABLE, which PendingIntent requires to be stated
                // from API 31.
                pendingIntent =
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        myIntent,
                        PendingIntent.FLAG_IMMUTABLE,
                    )
                // Priority -1 is PRIORITY_LOW, in line with the IMPORTANCE_LOW channel used on API
                // 26 and above.
                notificationBuilder =
                    NotificationCompat.Builder(this, channelId)
                        .setOngoing(true)
                        .setContentText(getText(R.string.tracking_notification_text))
                        .setContentTitle(getText(R.string.tracking_notification_title))
                        .setSmallIcon(R.drawable.white_foreground_neg)
                        .setPriority(-1)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setContentIntent(pendingIntent)
                        .setStyle(buildForegroundNotification())
            }
        }
        Timber.Forest.i(
            "SVC_START: time elapsed before foreground: %s  On Thread: %s",
            System.currentTimeMillis() - createdAt,
            ThreadInfo.instance.describeThread(),
        )
        val job =
            trackSDKCoroutineScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
                var ok = false
                notificationBuilder?.build()?.let { notification ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        if (hasLocationPermission()) {
                            try {
                                startForeground(
                                    defaultScanMode,
                                    notification,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
                                )
                                ok = true
                            } catch (e: SecurityException) {
                                Timber.Forest.e(e)
                            }
                        }
                    } else if (canStartForeground()) {
                        startForeground(defaultScanMode, notification)
                        ok = true
                    }
                }
                // isForeground is true only after a successful startForeground;
                // startTrackingIfNeeded tries again while it is false.
                this@startForegroundTracking.isForeground = ok
                // Emptying the slot lets the next startForegroundTracking call start its own job.
                lastConnectionError.set(null)
            }
        // compareAndSet claims the slot only while it is empty: call one stores job A and starts
        // it; a second call made before A clears the slot fails here and cancels its own unstarted
        // job B.
        if (!lastConnectionError.compareAndSet(null, job)) {
            // another start is already in progress, so drop this one
            this@startForegroundTracking.trackSDKCoroutineScope.launch(
                Dispatchers.IO,
            ) {
                job.cancel()
            }
        } else {
            job.start()
        }
    }
}

fun TrackService.hasLocationPermission(): Boolean {
    // && binds tighter than ||, so this is: can start AND (API below 34 OR (background location
    // AND (coarse OR fine))). On API 34 with coarse and fine but no background location it returns
    // false.
    return canStartForeground() &&
            (
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
                            checkSelfPermission(
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                            ) == PackageManager.PERMISSION_GRANTED &&
                            (
                                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                            PackageManager.PERMISSION_GRANTED ||
                                            checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                                            PackageManager.PERMISSION_GRANTED
                                    )
                    )
}

fun TrackService.startTrackingIfNeeded() {
    // Starts only while awake and not already foreground, so repeated calls do nothing once
    // startForeground has succeeded.
    if (this.wakeupState.isAwake() && !this.isForeground) {
        startForegroundTracking()
    }
}

fun TrackService.canStartForeground(): Boolean {
    // True below API 31 or while the app is not in the background. In the background, API 31 to 34
    // allow it only with overlay permission; from API 35 it returns false.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !isAppInBackground) {
        true
    } else if (Settings.canDrawOverlays(applicationContext) && Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        true
    } else {
        false
    }
}

fun TrackService.maxConcurrentConnections(): Int {
    // With concurrency allowed the limit is min(max(2, cores - 1), setting): 8 cores and setting 4
    // gives 4, 2 cores and setting 5 gives 2. Otherwise one connection.
    if (settingsRepository.allowConcurrentConnections) {
        return Math.min(
            Math.max(2, Runtime.getRuntime().availableProcessors() - 1),
            settingsRepository.fetchMaxConcurrentConnections().value,
        )
    }
    return 1
}

suspend fun TrackService.fetchAppAccess(bottlerId: Int): GetAppAccessResponse {
    // A Left result becomes an unsuccessful response with the message "Failed", so callers always
    // get a GetAppAccessResponse; any other result is cast to Right.
    val result = getAppAccessUseCase.getAppAccess(bottlerId)
    if (result.isLeft) {
        return GetAppAccessResponse(false, "Failed")
    }
    return (result as Either.Right<*, GetAppAccessResponse>).value
}

fun TrackService.sendAppAccessResult(appAccessResult: GetAppAccessResponse, bottlerId: Int) {
    // Only failures are reported, under result code 2009, with the response and bottler id; a
    // successful response sends nothing.
    if (!appAccessResult.success) {
        Bundle().also {
            it.putParcelable("appAccessResponse", appAccessResult)
            it.putInt("bottlerId", bottlerId)
            trackServiceResultReceiver.send(2009, it)
        }
    }
}

fun TrackService.useBackgroundScan(): Boolean {
    if (
        settingsRepository.useBackgroundScanIfPossible()
    ) {
        return true
    }
    return false
}

/**
 * The vibrate argument is not read; vibration depends only on locationError.
 */
fun TrackService.updateNotification(
    locationError: Boolean,
    vibrate: Boolean,
) {
    // Returns silently before startForegroundTracking has created the builder.
    val builder = notificationBuilder ?: return
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val statusIcon = R.drawable.white_foreground_neg

    builder
        .setContentText(getText(R.string.tracking_notification_text))
        .setSmallIcon(statusIcon)
        .setStyle(buildForegroundNotification())
    // A location error keeps low priority with no alert; otherwise default priority with 3000 ms
    // on/off lights, the default notification sound and a vibration of 0 ms delay, 200 ms on, 200
    // ms off.
    if (locationError) {
        builder.setPriority(-1)
    } else {
        builder.setPriority(0)
        builder
            .setLights(
                getResources().getColor(R.color.colorAccent),
                3000,
                3000,
            ).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(0L, 200, 200))
    }
    // Posting with defaultScanMode, the id passed to startForeground, replaces the foreground
    // notification in place.
    notificationManager.notify(defaultScanMode, builder.build())
}

suspend fun TrackService.trackProcessingComplete(
    coolerName: String,
) {
    Timber.Forest.d("trackProcessingComplete for %s. On Thread: %S", coolerName, ThreadInfo.instance.describeThread())

    // The cooler's state is written and its completion event sent before checking whether the
    // whole batch is done.
    coolersRepository.updateWithParam(coolerName, ControllerState.ErrorState)
    val progressMsg = "$coolerName - ${getString(R.string.cooler_download_complete)} to false"
    notifyCoolerEvent(
        CoolerEventType.COOLER_PROCESSING_COMPLETE,
        coolerName, progressMsg,
        true,
        false,
    )

    // Tracking resumes only once coolersRepository.isOpen() is false, so the last cooler to finish
    // triggers it.
    if (coolersRepository.isOpen()) {
        // other coolers are still being processed
        return
    }
    // trackingAllowed is set before resumeTracking so that the resume call sees tracking as
    // allowed.
    this.trackingAllowed = true
    val resumed = resumeTracking()
    // restartTracking runs only when resumeTracking reports false.
    if (!resumed) {
        restartTracking()
    }
    notifyOperationStateChange(
        Scst_OperationState.COOLER_PROCESSING_COMPLETED,
        getString(R.string.tracking_completed),
        false,
        false,
    )
}

// The parameter names are the ones the callers name; isSuccessfulEvent is the row's error flag.
fun TrackService.logCoolerEvent(
    coolerId: Long?,
    coolerName: String,
    bottlerAssetName: String?,
    eventType: SCSCoolerEventTypes,
    description: String,
    isSuccessfulEvent: Boolean,
    dateOfEventMs: Long,
) {
    // A dateOfEventMs of 0 means use the synced clock now; the timestamp is taken before the
    // launch, so the row carries the call time rather than the insert time.
    val currentTimestamp = if (dateOfEventMs == 0L) syncedTimeClock.now() else dateOfEventMs
    // Fire and forget on IO: the caller does not wait for the insert, and a failing insert is not
    // reported back here.
    trackSDKCoroutineScope.launch(Dispatchers.IO){
        logRepository.insertCoolerEvent(
            coolerId = coolerId,
            scsCoolerName = coolerName,
            bottlerAssetName = bottlerAssetName ?: coolerName,
            eventTypeId = eventType.value,
            description = description,
            isError = isSuccessfulEvent,
            timestampUtc =currentTimestamp
        )
    }
}

/**
 * Each worker family is enqueued only if noWorkerRunning finds none with its tag, so repeated
 * service starts do not stack duplicates. The bottler-keys worker also needs isRestarting, and the
 * lookup-data worker runs only for STOREKEEPER callers.
 */
fun TrackService.initialiseScheduledJobs() {
    Timber.Forest.i("SVC_START in initialiseScheduledJobs")
    // Each periodic worker is only started if none with its tag is running or enqueued
    if (noWorkerRunning("daily_check_in_worker_tag")) {
        DailyCheckInWorker.enqueue(this, settingsRepository.dailyJobInterval)
    }
    if (noWorkerRunning("app_deactivated_worker_tag")) {
        AppDeactivatedWorker.enqueue(this)
    }
    if (noWorkerRunning("settings_check_worker_tag")) {
        SettingsCheckWorker.enqueue(this)
    }
    if (noWorkerRunning("db_maintenance_worker_tag")) {
        DBMaintenanceWorker.enqueue(this)
    }
    if (this.isRestarting && noWorkerRunning("get_bottler_keys_worker_tag")) {
        GetBottlerKeysWorker.enqueue(this)
    }
    if (this.callingAppType2 == Scst_TrackAppTypes.STOREKEEPER) {
        if (noWorkerRunning("get_lookup_data_worker_tag")) {
            GetLookupDataWorker.enqueue(this)
        }
    }
}


/**
 * get() blocks the calling thread until WorkManager answers. Only RUNNING and ENQUEUED count, so
 * succeeded, failed, cancelled or blocked work, or no work at all, returns true.
 */
private fun TrackService.noWorkerRunning(workerTag: String): Boolean {
    val workManager = WorkManager.getInstance(this)
    val statuses = workManager.getWorkInfosByTag(workerTag).get()
    var runningWorkers = 0
    for (status in statuses) {
        if (status.state == WorkInfo.State.RUNNING ||
            status.state == WorkInfo.State.ENQUEUED
        ) {
            runningWorkers++
        }
    }
    return runningWorkers == 0
}

/**
 * Called only on API 26 and above. Creating a channel whose id already exists is allowed, so this
 * can run on every start; the platform keeps the existing channel's importance.
 */
private fun TrackService.createNotificationChannel2(): String {
    val channelId = "trackService1"
    val channelName = "Track Service"
    val notificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channel =
        NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_LOW,
        )
    val color: Int = getResources().getColor(R.color.colorAccent, null)
    channel.setLightColor(color)
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
    notificationManager.createNotificationChannel(channel)
    return channelId
}

suspend fun TrackService.buildNotificationText(): String =
    coroutineScope {
        val f =
            async(
                Dispatchers.IO,
            ) { eventsRepository.countEvents() }
        val p = async(Dispatchers.IO) { eventsRepository.countTrackerPings() }
        String.format(
            "%d %s, %d %s %s",
            f.await(),
            getString(R.string.events),
            p.await(),
            getString(R.string.tracker_pings),
            getString(R.string.notification_text),
        )
    }

suspend fun TrackService.sendDisconnectedAppEvent(
    coolerName: String,
    bottlerAssetName: String,
) {
    // A cooler missing from pendingCoolers is reported with a count of 0, sent as text.
    val count = pendingCoolers.get(coolerName) ?: 0
    // The event id is the current synced time in milliseconds.
    val id = syncedTimeClock.now()
    val coolerEvent =
        CoolerEventEntity(
            id,
            coolerName,
            bottlerAssetName,
            ProgressEvent.PROGRESS_EVENT_SCS_DISCONNECTED_APP,
            count.toString(),
        )
    saveProgressEvent(coolerEvent)
}

/**
 * Same shape as sendDisconnectedAppEvent, but the payload is fallbackStartAction and the asset
 * name may be null, in which case saveProgressEvent fills it in.
 */
suspend fun TrackService.sendNotCompleteEvent(
    coolerName: String,
    bottlerAssetName: String?,
) {
    val id = syncedTimeClock.now()
    val coolerEvent =
        CoolerEventEntity(
            id,
            coolerName,
            bottlerAssetName,
            ProgressEvent.PROGRESS_EVENT_SCS_TO_APP_NOT_COMPLETE,
            fallbackStartAction,
        )
    saveProgressEvent(coolerEvent)
}

/**
 * Fills a missing asset name from the stored cooler and then passes the event to
 * eventsRepository.authenticate, with the local device id as a char array.
 */
suspend fun TrackService.saveProgressEvent(coolerEvent: CoolerEventEntity) {
    val scsCoolerName = coolerEvent.scsCoolerName
    val cooler = coolersRepository.loadWithState(scsCoolerName)
    // An asset name already on the event is kept; otherwise the cooler's non-blank asset name is
    // used, or "" when there is no cooler or no name.
    val bottlerAssetName: String? =
        if (coolerEvent.bottlerAssetName == null) {
            cooler?.nonBlankBottlerAssetName ?: ""
        } else {
            coolerEvent.bottlerAssetName
        }
    // A resolved name is written back only if it is non-empty and differs from the SCS name: null
    // with cooler asset "A17" becomes "A17", while a missing cooler leaves the field null.
    if (bottlerAssetName != null &&
        bottlerAssetName != "" &&
        bottlerAssetName != coolerEvent.scsCoolerName
    ) {
        coolerEvent.bottlerAssetName = bottlerAssetName
    }
    val updaterDeviceTag = settingsRepository.getLocalDeviceId().toCharArray()
    eventsRepository.authenticate(
        updaterDeviceTag,
        coolerEvent,
    )
}

suspend fun TrackService.scheduleNextScan(timeoutMs: Long) {
    // Nothing is scheduled or broadcast without a track session.
    if (this.trackSession == null) {
        return
    }
    val currElapsedRealtime: Long = syncedTimeClock.now()
    // Read as (service disabled AND scanning) OR something processing; with the service enabled
    // and nothing processing the bail-out check is skipped.
    if (!isServiceEnabled && trackSession?.isScanning() == true || coolersRepository.isOpen()) {
        val nextScanTimeSetting = settingsRepository.getNextScanTime(currElapsedRealtime)
        // Bails out only with no holdoff and a stored next scan time later than now.
        // When the service is not enabled it reports stopping until the next wakeup.
        if (settingsRepository
                .holdoffScanUntilTime == 0L &&
            nextScanTimeSetting != 0L &&
            nextScanTimeSetting > currElapsedRealtime
        ) {
            Timber.Forest.i(
                "CALC " +
                        "Scanning time in future so bailing out here: " +
                        "backgroundScan: $isServiceEnabled " +
                        "scanning: ${trackSession?.isScanning() == true} " +
                        "anythingProcessing: ${coolersRepository.isOpen()} " +
                        "holdoff: ${settingsRepository.holdoffScanUntilTime} " +
                        "nextScanTime: $nextScanTimeSetting " +
                        "",
            )
            if (!isServiceEnabled) {
                notifyOperationStateChange(
                    Scst_OperationState.SERVICE_STOPPING_UNTIL_WAKEUP,
                    getString(R.string.tracking_paused_until_wakeup),
                    true,
                    false,
                )
            }
            return
        }
    }
    Timber.Forest.i(
        "CALC IN now %s which is %s on thread: %s", currElapsedRealtime,
        LocalDateTime.ofInstant(Instant.ofEpochMilli(currElapsedRealtime),
                                TimeUtils.getCurrentOffset(),).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME,),
        ThreadInfo.instance.describeThread(),
    )
    // Uses the device's current UTC offset, so the calculation follows the local time zone.
    val offset : ZoneOffset = OffsetDateTime.now().offset
    val scanTimeParams = CalculateScanTimeUseCase.Params(currElapsedRealtime, timeoutMs, offset)
    val scanTimeRes = calculateScanTimeUseCase.calculateNextScanTime(scanTimeParams)

    // If the calculation fails, next scan is now, wait 0 and the time counts as valid for
    // scanning, so a scan may start at once.
    val scanResult : VOCalcScanTimeResult =
        if (scanTimeRes.isLeft) {
            Timber.Forest.i("CALC FAILED")
            // default to this if something has gone wrong
            VOCalcScanTimeResult(currElapsedRealtime, 0L, true)
        } else {
            (scanTimeRes as Either.Right<*, VOCalcScanTimeResult>).value
        }
    val nextScanTime: Long = scanResult.nextScanTime
    // Stored before scanning starts so later getNextScanTime reads, including in
    // notifyScanStateChange, see the new value.
    settingsRepository.setNextScanTime(nextScanTime)

    // start scanning now unless a scan is already running or scanning is remotely paused
    if (!isServiceEnabled && trackSession?.isScanning() != true && !settingsRepository.isScanRemotePaused) {
        // lastTimeoutMs is set to now only while it is 0; stopUntilWakeup passes this value back
        // in.
        if (this.lastTimeoutMs == 0L) {
            this.lastTimeoutMs = currElapsedRealtime
        }
        // startAction is set before startScanning so the scan is recorded as an automatic start.
        this.startAction = "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START"
        startScanning(scanResult.wakeupWaitTime, true)
    }
    // broadcast the next scan time to the UI.
    var nextScanTimeParam: Long
    // Broadcast on every run that gets past the bail-out; the computed next scan time fills the
    // next-scan, retroactive and optimal fields, and the error flag is always false.
    val scanState = Scst_ScanState.SCAN_STATE_UPDATED
    val isHoldoff = (settingsRepository.holdoffScanUntilTime > 0L)
    val isScanEnabled: Boolean = isServiceEnabled
    val useBackgroundScan: Boolean = settingsRepository.fetchDisableBackgroundScanFilter().value as Boolean
    val isScanAnytime: Boolean = settingsRepository.scanAnytime
    val isCurrentTimeValidForScan: Boolean = scanResult.isCurrentTimeValidForScan
    nextScanTimeParam = scanResult.nextScanTime
    val nextOptimalScanTimeParam = scanResult.nextScanTime
    val isErrorState = false
    val scanStateInfo =
        ScanStateInfo(
            scanState,
            isHoldoff,
            nextScanTimeParam,
            isScanEnabled,
            useBackgroundScan,
            isScanAnytime,
            isCurrentTimeValidForScan,
            scanResult.nextScanTime,
            nextOptimalScanTimeParam,
            isErrorState,
        )
    Bundle().also {
        it.putParcelable("scanState", scanStateInfo)
        trackServiceResultReceiver.send(
            2008,
            it,
        )
    }
}

/**
 * Stops until the next wakeup.
 */
suspend fun TrackService.stopUntilWakeup() {
    // Does nothing while the service is enabled; otherwise it logs and reports the pause, then
    // reschedules with the last stored timeout.
    if (isServiceEnabled) {
        return
    }
    val desc = getString(R.string.tracking_paused_until_wakeup)
    notifyOperationStateChange(Scst_OperationState.SERVICE_STOPPING_UNTIL_WAKEUP, desc, true, false)
    scheduleNextScan(this.lastTimeoutMs)
}

/**
 * Optionally logs the scan state, then works out scan conditions and sends a ScanStateInfo under
 * result code 2008, the same code scheduleNextScan uses.
 */
suspend fun TrackService.notifyScanStateChange(
    currentState: Scst_ScanState,
    description: String,
    logged: Boolean,
    isError: Boolean,
) {
    Timber.Forest.i(
        "notifyScanStateChange. %s. Logged: %s On Thread: %s", description,
        logged,
        ThreadInfo.instance.describeThread(),
    )
    if (logged) {
        val localEvent =
            currentState
                .toScanLogEvent()
                .typeId
        val currElapsedRealtime =
            this.syncedTimeClock.now()
        logRepository.insertEvent(
            localEvent,
            description,
            isError,
            currElapsedRealtime,
        )
    }
    // A Left result counts as time not valid; conditionsMet is still true when scanAnytime is set.
    val timeValidResult =
        trackTimeIsValidUseCase.isTrackTimeValid(
            TrackTimeIsValidUseCase.Params(
                syncedTimeClock.now(),
                -1L,
                -1L,
                -1L,
                OffsetDateTime.now().offset,
            ),
        )
    val isCurrentTimeValidForScan: Boolean =
        if (timeValidResult.isLeft) {
            false
        } else {
            (timeValidResult as Either.Right<*, Boolean>).value
        }
    val isScanEnabled: Boolean = isServiceEnabled
    val useBackgroundScan: Boolean = settingsRepository.fetchDisableBackgroundScanFilter().value as Boolean
    val isScanAnytime: Boolean = settingsRepository.scanAnytime
    val conditionsMet = (isScanAnytime || isCurrentTimeValidForScan)
    val isHoldoff = (settingsRepository.holdoffScanUntilTime > 0L)
    val nextScanTime : Long = settingsRepository.getNextScanTime(0L)
    // During a holdoff the retroactive time is the holdoff end; otherwise it is the stored next
    // scan time. The optimal-time field is always 0 here.
    val retroActiveOptimalTimeParam = if (isHoldoff) settingsRepository.holdoffScanUntilTime else settingsRepository.getNextScanTime(0L)
    val scanStateInfo =
        ScanStateInfo(
            currentState,
            settingsRepository.holdoffScanUntilTime > 0L,
            nextScanTime,
            isScanEnabled,
            useBackgroundScan,
            isScanAnytime,
            conditionsMet,
            retroActiveOptimalTimeParam,
            0L,
            isError,
        )
    Bundle().also {
        it.putParcelable("scanState", scanStateInfo)
        trackServiceResultReceiver.send(
            2008,
            it,
        )
    }
}

/**
 * Same pattern as the other notify functions: optional log row, then eventTypeId, description and
 * isError under result code 2001.
 */
suspend fun TrackService.notifyTrackServiceStateChange(
    currentState: Scst_TrackServiceState,
    description: String,
    logged: Boolean,
    errorState: Boolean,
) {
    Timber.Forest.i(
        "notifyTrackServiceStateChange. %s. Logged: %s On Thread: %s", description,
        logged,
        ThreadInfo.instance.describeThread(),
    )
    if (logged) {
        val localEvent =
            currentState
                .toServiceLogEvent()
                .typeId
        val currElapsedRealtime =
            this.syncedTimeClock.now()
        logRepository.insertEvent(
            localEvent,
            description,
            errorState,
            currElapsedRealtime,
        )
    }
    Bundle().also {
        it.putInt("eventTypeId", currentState.value)
        it.putString("description", description)
        it.putBoolean("isError", errorState)
        trackServiceResultReceiver.send(
            2001,
            it,
        )
    }
}

/**
 * Logs and broadcasts like notifyTrackServiceStateChange, but under result code 2006.
 */
suspend fun TrackService.notifyOperationStateChange(
    currentState: Scst_OperationState,
    description: String,
    logged: Boolean,
    errorState: Boolean,
) {
    Timber.Forest.i(
        "notifyOperationStateChange. %s. Logged: %s On Thread: %s", description,
        logged,
        ThreadInfo.instance.describeThread(),
    )
    if (logged) {
        logRepository.insertEvent(
            currentState.toOperationLogEvent().typeId,
            description,
            errorState,
            syncedTimeClock.now(),
        )
    }
    Bundle().also {
        it.putInt("eventTypeId", currentState.value)
        it.putString("description", description)
        it.putBoolean("isError", errorState)
        trackServiceResultReceiver.send(
            2006,
            it,
        )
    }
}

/**
 * Logs and broadcasts like notifyTrackServiceStateChange, but under result code 2007.
 */
suspend fun TrackService.notifyLocationStateChange(
    currentState: Scst_LocationState,
    description: String,
    logged: Boolean,
    errorState: Boolean,
) {
    Timber.Forest.i(
        "notifyLocationStateChange. %s. EventTypeId; %s Logged: %s On Thread: %s",
        description,
        currentState,
        logged,
        ThreadInfo.instance.describeThread(),
    )
    if (logged) {
        val localEvent =
            currentState
                .toLocationLogEvent()
                .typeId
        val currElapsedRealtime =
            this.syncedTimeClock.now()
        logRepository.insertEvent(localEvent, description, errorState, currElapsedRealtime)
    }
    Bundle().also {
        it.putInt("eventTypeId", currentState.value)
        it.putString("description", description)
        it.putBoolean("isError", errorState)
        trackServiceResultReceiver.send(2007, it)
    }
}

/**
 * Logs a cooler event if asked, then unless the type is ignored stores the latest progress on the
 * cooler and sends a CoolerTrackState under result code 2005.
 */
suspend fun TrackService.notifyStateChange(
    eventTypeId: CoolerEventType,
    coolerName: String,
    description: String,
    logged: Boolean,
    errorState: Boolean,
    progressPercentage: Int,
) {
    Timber.Forest.i("notifyStateChange: %s on thread %s", description, ThreadInfo.instance.describeThread())

    val ignoredEvents = mutableListOf(CoolerEventType.COOLER_CONNECTION_STATE_CHANGED)

    // msNow is read once and used for both the stored progress time and the broadcast; the log row
    // takes a fresh clock reading.
    val msNow = syncedTimeClock.now()
    val cooler = coolersRepository.findByKeyRaw(coolerName)
    // An unknown cooler name ends the call with no log row and no broadcast, even when logged is
    // true.
    if (cooler == null) {
        Timber.Forest.i(
            "notifyStateChange: CoolerEntity is null for %s. Statechange: %s on thread %s", coolerName, description,
            ThreadInfo.instance.describeThread(),
        )
        return
    }
    if (logged) {
        // COOLER_FOUND rows get the localized cooler-found text plus the name; other types log the
        // description as given.
        val strToTrackAndNotify: String =
            if (eventTypeId == CoolerEventType.COOLER_FOUND) {
                String.format(
                    "%s %s",
                    this.getString(R.string.tracking_coolerFound),
                    coolerName,
                )
            } else {
                description
            }
        val localEvent =
            eventTypeId
                .toCoolerLogEvent()
                .typeId

        logRepository.insertCoolerEvent(
            coolerId = cooler.coolerId,
            scsCoolerName = coolerName,
            bottlerAssetName = cooler.nonBlankBottlerAssetName ?: coolerName,
            eventTypeId = localEvent,
            description = strToTrackAndNotify,
            isError = errorState,
            timestampUtc = syncedTimeClock.now()
        )
    }
    // Connection-state changes may still be logged above but are never stored or broadcast.
    if (ignoredEvents.contains(eventTypeId)) {
        return
    }
    // update the last values in the cooler but don't change the connection state
    cooler.lastProgressMessage = description
    cooler.lastProgressPercentage = progressPercentage
    cooler.lastProgressWasError = errorState
    cooler.lastProgressTimeUtc = msNow
    coolersRepository.deleteEntry(cooler)
    val bundle = Bundle()
    // Asset-track callers with useAssetName enabled for this entity type see cooler.name; everyone
    // else sees displayName.
    val modeService: Boolean = callingAppType2 == Scst_TrackAppTypes.ASSET_TRACK
    val currentEntityType = entityTypeFromName(cooler.scsCoolerName)
    val coolerDisplayName =
        if (modeService && settingsRepository.useAssetName(currentEntityType)) {
            cooler.name
        } else {
            cooler.displayName
        }
    val strToNotify: String = cooler.lastProgressMessage ?: ""

    val coolerState =
        CoolerTrackState(
            cooler.scsCoolerName,
            coolerDisplayName,
            cooler.isProcessing,
            cooler.isConnected,
            cooler.lastProgressWasError,
            strToNotify,
            cooler.lastProgressPercentage,
            cooler.isLastLocationUpdatedToday,
            cooler.lastLocationUpdate,
            msNow,
            eventTypeId,
        )
    bundle.putParcelable("coolerState", coolerState)
    trackServiceResultReceiver.send(2005, bundle)
}
