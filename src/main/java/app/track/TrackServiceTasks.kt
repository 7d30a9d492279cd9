/*
 * Runs the tracking service's start-up and recurring work. startTasks returns once it has queued a
 * coroutine on the main dispatcher. That coroutine may queue daily check-ins on IO, logs a start
 * event, resets stale start state and creates the scan session. It then reports Bluetooth state
 * and makes sure scanRunnable is scheduled every 15 minutes. The ScanSession listener built in
 * createLocator handles each finished location attempt: it either reports no location, or sends
 * the fixes to the recent-assets use case and reports fine or coarse state, and it runs a visit
 * check in both cases.
 */
package app.track

import app.access.DailyCheckInUseCase
import app.access.NoLocationError
import app.access.UpdateRecentAssetsUseCase
import com.dravalix.scs.scstracksdk.VisitDao
import com.dravalix.scs.scstracksdk.getPackageInfoCompat
import logging.AppLog
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scstracksdk.LocationEvent
import com.dravalix.scs.scstracksdk.ResourceIds
import com.dravalix.scs.scstracksdk.Scst_BluetoothState
import com.dravalix.scs.scstracksdk.Scst_LocationState
import com.dravalix.scs.scstracksdk.ScanSession
import com.dravalix.scs.scstracksdk.TrackService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Safe to call repeatedly, since createLocator skips creation once a session exists.
 */
fun initLocator(service: TrackService) {
  createLocator(service)
}

/**
 * The comparison is strict, so a gap of exactly 3,600,000 ms keeps the state; with lastStartTime
 * 1,000, a nowMs of 3,601,001 resets it.
 */
fun TrackService.resetIfStale(nowMs: Long) {
  // More than one hour since the last start: start over.
  if (nowMs - lastStartTime > 3_600_000L) {
    // The next hour is measured from this call, and pending controller ids are dropped with the
    // old window.
    lastStartTime = nowMs
    pendingControllerIds.clear()
  }
}

suspend fun startTasks(service: TrackService) {
  // Runs the per-start initialization of the service on the main dispatcher.
  service.trackSDKCoroutineScope.launch(Dispatchers.Main) {
    if (!service.syncedTimeClock.isSynced()) {
      // Check-ins run in their own IO coroutine, so the rest of the start-up continues without
      // waiting for them.
      service.trackSDKCoroutineScope.launch(Dispatchers.IO) {
        if (!service.networkManager.isNetworkAvailable()) {
          return@launch
        }
        val errorLimit = service.settingsRepository.wakeupErrorLimit()
        // Each stored controller id gets one check-in with the same error limit; an empty list
        // sends nothing.
        service.settingsRepository.controllerIds().forEach { controllerId ->
          service.dailyCheckInUseCase(
            DailyCheckInUseCase.Params(controllerId, errorLimit)
          )
        }
      }
    }
    // The same timestamp is used for the start log and the staleness check.
    val nowMs = service.syncedTimeClock.now()
    logCoolerEvent(
      service,
      null,
      "",
      null,
      SCSCoolerEventTypes.UNSPECIFIED,
      "SERVICE: startTasks",
      false,
      nowMs,
    )
    service.resetIfStale(nowMs)
    initLocator(service)
    // The reported Bluetooth state comes from the isScanEnabled flag, not from querying the
    // adapter.
    if (service.isScanEnabled) {
      notifyBluetoothStateChange(
        service,
        Scst_BluetoothState.BLUETOOTH_ENABLED,
        service.getString(ResourceIds.scst_bluetooth_enabled),
        false,
        false,
      )
    } else {
      notifyBluetoothStateChange(
        service,
        Scst_BluetoothState.BLUETOOTH_DISABLED,
        service.getString(ResourceIds.scst_bluetooth_not_enabled),
        false,
        false,
      )
    }

    // A new schedule is made only when none exists or the old one was cancelled or finished, so
    // repeated starts do not stack schedules.
    if (service.wakeupFuture == null || service.wakeupFuture?.isCancelled == true || service.wakeupFuture?.isDone == true) {
      AppLog.debug("SVC_START Setup visitCheckHandler.")
      try {
        // An initial delay of 0 runs scanRunnable at once, then 15 minutes after each run ends.
        service.wakeupFuture =
          service.scheduler.scheduleWithFixedDelay(
            service.scanRunnable,
            0,
            15,
            TimeUnit.MINUTES,
          )
      } catch (e: java.lang.Exception) {
        // A failure is only logged; wakeupFuture keeps its old value, so the next startTasks tries
        // again.
        AppLog.error("SVC_START failed visitCheckHandler. %s", e.message)
      }
    }
    val pushNotificationSupported =
      service.settingsRepository.getPushNotificationSupported()
    logCoolerEvent(
      service,
      null,
      "",
      null,
      SCSCoolerEventTypes.UNSPECIFIED,
      "Push Notification Supported: $pushNotificationSupported",
      false,
      service.syncedTimeClock.now(),
    )
  }
}

/**
 * Creates the service's ScanSession if it has none yet.
 */
private fun createLocator(service: TrackService) {
  // Locks both the service and the shared TrackService lock.
  synchronized(service) {
    synchronized(TrackService.getLock()) {
      // The check and the assignment both happen under the two locks, so concurrent calls create
      // at most one session.
      if (service.scanSession == null) {
        service.scanSession =
          ScanSession(
            service.applicationContext,
            listener = object : ScanSession.ScanListener {
              override fun onComplete(success: Boolean) {
                AppLog.info("onGpsDataCompletedListener")
                // Work moves to an IO coroutine so onComplete returns at once.
                service.trackSDKCoroutineScope.launch(Dispatchers.IO) {
                  // `success` is true when the GPS attempt finished with a fine location.
                  if ((!success) &&
                    service.scanSession?.coarseLocations().isNullOrEmpty()
                  ) {
                    // Reached only when the fine attempt failed and there are no coarse fixes; a
                    // missing session counts as having none.
                    notifyLocationStateChange(
                      service,
                      Scst_LocationState.NO_LOCATION_FOUND,
                      service.getString(ResourceIds.scst_no_location_found),
                      true,
                      false,
                    )
                    // Visits are checked even though no location was found.
                    VisitRecord.checkVisit(service)
                    return@launch
                  }
                  val observedAt = service.syncedTimeClock.now()
                  // Timeout seconds become milliseconds, e.g. 30 s gives 30,000 ms; a missing
                  // acquire timestamp is sent as 0.
                  val locationResult = service.updateRecentAssetsWithLocationUseCase.updateRecentAssets(
                    UpdateRecentAssetsUseCase.Params(
                      appVersionCode = service.getPackageInfoCompat().versionCode,
                      fineLocations = service.scanSession?.fineLocations() ?: emptyList(),
                      coarseLocations = service.scanSession?.coarseLocations() ?: emptyList(),
                      validityInterval = (service.settingsRepository.locationTimeoutSeconds().value * 1000).toLong(),
                      acquireStartTimestamp = service.scanSession?.acquireTimestamp() ?: 0L,
                      nowTimestamp = observedAt,
                    ),
                  )
                  // Error values are matched but ignored; only a success value is logged.
                  locationResult.fold(
                    ifLeft = { error ->
                      when (error) {
                        is NoLocationError -> {}
                        is VisitDao -> {}
                        is LocationEvent.Error -> {}
                        LocationEvent.Started -> {}
                        LocationEvent.Stopped -> {}
                        LocationEvent.Idle -> {}
                      }
                    },
                    ifRight = { AppLog.info(it) },
                  )
                  // Success gives LOCATION_FOUND. Failure with coarse fixes gives
                  // COARSE_LOCATION_FOUND, since the no-fix case already returned above.
                  if (success) {
                    notifyLocationStateChange(
                      service,
                      Scst_LocationState.LOCATION_FOUND,
                      service.getString(ResourceIds.scst_gps_location_acquired),
                      true,
                      false,
                    )
                  } else {
                    notifyLocationStateChange(
                      service,
                      Scst_LocationState.COARSE_LOCATION_FOUND,
                      service.getString(ResourceIds.scst_got_coarse_location),
                      true,
                      false,
                    )
                  }
                  // The visit check runs after the update, whatever the update returned.
                  VisitRecord.checkVisit(service)
                }
              }
            },
          )
      }
    }
  }
}
