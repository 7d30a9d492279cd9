package com.dravalix.scs.assettrackle.syos

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import timber.log.Timber
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * A [CoroutineWorker] that handles the uploading of collected location data to the cloud.
 *
 * This worker is responsible for checking if data collection is enabled, retrieving the necessary
 * authentication information, and commanding the [SyOSService] to transmit the data.
 */
class SyOSLocationUploadWorker(
    appCtx: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appCtx, workerParams) {

    private val context: Context = appCtx

    @Inject
    lateinit var tracker: ScstTrackImpl

    init {
        TrackComponentHolder.component?.inject(this)
    }

    /**
     * Executes the location data upload task.
     *
     * It connects to the [SyOSService], acquires the [SyOSCore], and passes the cloud
     * authentication information.
     *
     * @return [Result.success] if the upload is successful or skipped, or [Result.retry] to
     *   reattempt the work later.
     */
    override suspend fun doWork(): Result {
        // Disabled collection ends as success, so nothing is queued for retry.
        if (!tracker.syosDataCollectionEnabled) return Result.success()

        val authenticationInfo = tracker.syosAuthInfo

        val (connection, binder) = bindSyosService(context)

        try {
            val core = binder?.awaitCore()

            // A missing auth info or core is treated as temporary, so the run retries with the
            // linear backoff set in schedule.
            if (authenticationInfo == null || core == null) return Result.retry()

            try {
                core.uploadLocationData(authenticationInfo)
            } catch (e: Exception) {
                // Cancellation is rethrown so a stopped worker is not turned into a retry.
                if (e is CancellationException) throw e
                Timber.Forest.tag(workName).d(e)
                // Every upload error leads to a retry. This doWork never returns failure, so the
                // work stays queued until it succeeds, is replaced or is cancelled.
                return Result.retry()
            }

            return Result.success()
        } finally {
            // Runs on every path after binding, so the service is always unbound, even on retry or
            // cancellation.
            unbind(connection, context)
        }
    }

    /** Holds the static properties and methods for the [SyOSLocationUploadWorker]. */
    companion object {
        /**
         * The simple class name, unlike the maintenance worker's full name, is the key shared by
         * schedule and cancelWork.
         */
        private val workName: String = SyOSLocationUploadWorker::class.java.simpleName

        /**
         * Schedules a unique, one-time instance of the upload task.
         *
         * The task is configured to run when a connected network is available and will replace any
         * existing pending instance of the same work.
         *
         * @param appContext The application context.
         * @param requireNonMeteredNetwork If true, the worker will only run on unmetered networks (e.g., Wi-Fi).
         */
        fun schedule(appContext: Context, requireNonMeteredNetwork: Boolean) {
            val workRequest =
                OneTimeWorkRequest.Builder(SyOSLocationUploadWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .apply {
                                // Only one network type is set: UNMETERED when requested,
                                // otherwise any connection.
                                if (requireNonMeteredNetwork)
                                    setRequiredNetworkType(NetworkType.UNMETERED)
                                else setRequiredNetworkType(NetworkType.CONNECTED)
                            }
                            .build()
                    )
                    .setBackoffCriteria(
                        backoffPolicy = BackoffPolicy.LINEAR,
                        backoffDelay = 10,
                        timeUnit = TimeUnit.MINUTES
                    )
                    .build()

            // REPLACE cancels any pending or running instance, so the latest network requirement
            // applies and backoff starts over.
            WorkManager.getInstance(appContext)
                .enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * Cancels any pending or running instances of this upload work.
         *
         * @param appContext The application context.
         */
        fun cancelWork(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(workName)
        }
    }
}
