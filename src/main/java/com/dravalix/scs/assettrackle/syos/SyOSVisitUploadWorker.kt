/*
 * Uploads visit data in the background through WorkManager. The companion enqueues one unique
 * one-time job keyed by the class's simple name, and cancels it by that same key. When the job
 * runs, doWork succeeds at once if data collection is off. Otherwise it reads the auth info, binds
 * the service, waits for its core and uploads, asking for a retry when the auth info or core is
 * missing or the upload throws. The binding is released on every path once it is made.
 */
package com.dravalix.scs.assettrackle.syos

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger2
class SyOSVisitUploadWorker(
    appCtx: Context,
    workerParams: WorkerParameters
): CoroutineWorker(appCtx, workerParams) {

    companion object {
        private val TAG = SyOSVisitUploadWorker::class.java.simpleName

        fun cancelUploads(appContext: Context) {
            val workManager = WorkManager.getInstance(appContext)
            workManager.cancelUniqueWork(TAG)
        }

        fun schedule(appContext: Context, wantedUnmeteredOnly: Boolean) {

            val networkType = if (wantedUnmeteredOnly) NetworkType.UNMETERED else NetworkType.CONNECTED

            // With LINEAR backoff, each retry waits 10 minutes times the attempt count, so 10,
            // then 20, then 30 minutes.
            val onetimeRequest = OneTimeWorkRequestBuilder<SyOSVisitUploadWorker>()
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(networkType).build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10, TimeUnit.MINUTES
                )
                .build()

            // REPLACE drops any pending or running job with this name, so only the latest schedule
            // call's network rule applies.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                TAG, ExistingWorkPolicy.REPLACE, onetimeRequest
            )
        }
    }

    @Inject
    lateinit var scstTrack: ScstTrackImpl
    private val appContext = appCtx
    init {
        TrackComponentHolder.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {

        // Disabling SyOS integration results in no operation.
        return if( !scstTrack.syosDataCollectionEnabled ) Result.success() else {
            // Conditionally enabled. Continue to check for prerequisites.

            val authInfo = scstTrack.getCloudAuthenticationInfo()
            val (connection, uploader) = bindSyosService(appContext)
            try {
                val core = uploader?.awaitCore()
                // Sanity checks
                if( authInfo == null ) Result.retry() else {
                    if( core == null ) Result.retry() else {
                        try {
                            core.uploadVisitData(authInfo)
                            Result.success()
                        } catch (e: Exception) {
                            // Rethrown so that stopping the worker is not turned into a retry.
                            if (e is CancellationException) throw e
                            Logger2.tag(TAG).d(e)
                            Result.retry()
                        }
                    }
                }
            } finally {
                // Runs on the success, retry and exception paths alike, so the bound service is
                // not left connected.
                unbind(connection, appContext)
            }
        }
    }

}
