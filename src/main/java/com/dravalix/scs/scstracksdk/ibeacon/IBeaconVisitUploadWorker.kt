/*
 * Runs a one-time background upload of visit data. When iBeacon collection is enabled, it binds to
 * the beacon service, waits for the scanner and calls syncVisitData, then unbinds in the finally
 * block. Unlike the periodic completion job, an unavailable scanner or a failed sync asks
 * WorkManager to retry. Retries use linear backoff under a network constraint chosen by the
 * caller.
 */
package com.dravalix.scs.scstracksdk.ibeacon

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
import com.dravalix.scs.scstracksdk.SessionProvider

import logging.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class IBeaconVisitUploadWorker(
    private val appCtx: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appCtx, workerParams) {

    init {
        SessionProvider.component?.inject(this)
    }

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    override suspend fun doWork(): Result {
        if (!scstTrack.iBeaconDataCollectionEnabled) {
            // Disabled collection ends the run as a success before any bind, so nothing is
            // retried.
            return Result.success()
        }

        val (conn, binder) = IBeaconUtils.bindBeaconService(appCtx)

        try {
            val service = binder?.awaitScanner()
                ?: return Result.retry()

            // Only failures of the upload itself are logged and retried.
            return try {
                service.syncVisitData()
                Result.success()
            } catch (e: CancellationException) {
                // Rethrown so that cancellation of the worker is not turned into a retry.
                throw e
            } catch (e: Exception) {
                Logger2.tag(UNIQUE_WORK_NAME).d(e)
                Result.retry()
            }
        } finally {
            IBeaconUtils.unbindSafely(conn, appCtx)
        }
    }

    companion object {
        /**
         * Simple class name, used both as the unique work name and as the log tag.
         */
        private val UNIQUE_WORK_NAME = IBeaconVisitUploadWorker::class.java.simpleName

        fun enqueue(
            appContext: Context,
            unmetered: Boolean,
        ) {
            // Unmetered uploads wait for an unmetered network; otherwise any connected network
            // will do.
            val networkType = if (unmetered) NetworkType.UNMETERED else NetworkType.CONNECTED

            // On retry, linear backoff waits 10 minutes times the attempt count, so 10, then 20,
            // then 30 minutes.
            val request =
                OneTimeWorkRequest
                    .Builder(IBeaconVisitUploadWorker::class.java)
                    .setConstraints(
                        Constraints
                            .Builder()
                            .setRequiredNetworkType(networkType)
                            .build(),
                    ).setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10,
                        TimeUnit.MINUTES,
                    ).build()

            WorkManager.getInstance(appContext).enqueueUniqueWork(
                UNIQUE_WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                request,
            )
        }

        fun schedule(appContext: Context, unmetered: Boolean) = enqueue(appContext, unmetered)

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }
}
