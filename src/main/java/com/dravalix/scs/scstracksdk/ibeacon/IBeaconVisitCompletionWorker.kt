/*
 * Runs a periodic background job. When iBeacon collection is enabled, it binds to the beacon
 * service, waits for its scanner and asks it to flush visit uploads, then unbinds in the finally
 * block. A missing binder or scanner counts as success, so the job simply waits for its next
 * period. Only an exception thrown by the flush marks the run as failed.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.SessionProvider

import logging.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class IBeaconVisitCompletionWorker(
    private val appCtx: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appCtx, workerParams) {

    init {
        // doWork reads scstTrack, so SessionProvider.component must exist when WorkManager
        // constructs this worker.
        SessionProvider.component?.inject(this)
    }

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    override suspend fun doWork(): Result {
        if (!scstTrack.iBeaconDataCollectionEnabled) {
            return Result.success()
        }

        val (conn, binder) = IBeaconUtils.bindBeaconService(appCtx)

        try {
            val service = binder?.awaitScanner()
                ?: return Result.success()

            // Only failures of the completion step itself are logged and reported.
            return try {
                service.flushVisitUploads()
                Result.success()
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation of the worker propagates instead of
                // becoming a failed result.
                throw e
            } catch (e: Exception) {
                Logger2.tag(UNIQUE_WORK_NAME).d(e)
                Result.failure()
            }
        } finally {
            IBeaconUtils.unbindSafely(conn, appCtx)
        }
    }

    companion object {
        /**
         * Fully qualified class name, used both as the unique work name and as the log tag.
         */
        private val UNIQUE_WORK_NAME = IBeaconVisitCompletionWorker::class.java.name

        fun enqueue(
            appContext: Context,
        ) {
            // Fifteen minutes is WorkManager's minimum periodic interval.
            val request = PeriodicWorkRequest.Builder(
                IBeaconVisitCompletionWorker::class.java,
                15,
                TimeUnit.MINUTES,
            ).build()

            // KEEP leaves an already scheduled job with this name unchanged, so repeated calls do
            // not reset its timing.
            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }

        fun schedule(appContext: Context) = enqueue(appContext)

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }
}
