/*
 * Runs a background upload of SyOS data when collection is enabled: it binds the SyOS service,
 * waits for its core, and for each data type asks the core to fetch device timestamps for every
 * controller, starting from what that controller last uploaded. Progress is reported per upload
 * type before fetching, every type is marked complete afterwards, and the service is unbound on
 * every exit path once bound. The companion schedules the work as one unique job with a network
 * constraint, replacing any earlier run, and cancels it by the same name.
 */
package com.dravalix.scs.assettrackle.syos

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import logging.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SyOSDataUploadWorker(
    private val appCtx: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appCtx, workerParams) {

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    init {
        // Fills scstTrack from the shared component; doWork reads it, so injection must happen
        // before WorkManager runs the job.
        TrackComponentHolder.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {
        // Disabled collection counts as success so WorkManager does not keep retrying.
        if (!scstTrack.syosDataCollectionEnabled) {
            return Result.success()
        }

        val authInfo = scstTrack.syosAuthInfo
        val (connection, service) = appCtx.bindSyosService()
        try {
            val core = service?.awaitCore()
            // Missing credentials or a core that never came up end in a retry under the backoff
            // set in schedule; the outer finally still unbinds.
            if (authInfo == null || core == null) {
                return Result.retry()
            }
            try {
                for (type in SyOSDataType.values()) {
                    val statuses = core.loadData(type)
                    // The reported total is the sum of counts across controllers, e.g. counts 5
                    // and 7 give 12.
                    core.onUploadProgress(
                        SyOSUploadType.fromDataType(type),
                        statuses.values.sum().toInt()
                    )
                    statuses.forEach { (controller, statusCount) ->
                        val macAddress = controller.macAddress
                        val lastUploadedTimestamp = controller.getLastUploadedTimestamp(type)
                        val lastUploadedRawTimestamp = controller.getLastUploadedRawTimestamp(type)
                        Logger2.getLogger(UNIQUE_WORK_NAME).debug("$macAddress: $type count=$statusCount")
                        core.fetchDeviceTimestamps(
                            macAddress,
                            type,
                            lastUploadedTimestamp,
                            lastUploadedRawTimestamp,
                            authInfo
                        )
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so a stopped job is not turned into a retry.
                if (e is CancellationException) {
                    throw e
                }
                Logger2.getLogger(UNIQUE_WORK_NAME).error(e)
                return Result.retry()
            } finally {
                // Every upload type is marked as finished, whatever the outcome
                for (type in SyOSDataType.values()) {
                    core.onUploadComplete(SyOSUploadType.fromDataType(type))
                }
            }
        } finally {
            connection.unbind(appCtx)
        }
        return Result.success()
    }

    companion object WorkScheduler {

        private val UNIQUE_WORK_NAME = SyOSDataUploadWorker::class.java.simpleName

        fun cancelWork(appContext: Context) {
            WorkManager.getInstance(appContext)
                .cancelUniqueWork(UNIQUE_WORK_NAME)
        }

        fun schedule(appContext: Context, wifiOnly: Boolean) {
            // Wi-Fi-only maps to an unmetered network; otherwise any connection suffices.
            val requiredNetworkConstraint = if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED
            val workRequest = OneTimeWorkRequestBuilder<SyOSDataUploadWorker>()
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(requiredNetworkConstraint).build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MINUTES)
                .build()
            // REPLACE drops any queued or running request under the same name so only the newest
            // one stays; with LINEAR backoff, retries wait 10, 20, 30 minutes and so on.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                UNIQUE_WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }
}
