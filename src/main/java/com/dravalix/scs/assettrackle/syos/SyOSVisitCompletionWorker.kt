/*
 * Every fifteen minutes, asks the SyOS core to mark visits complete, using the holdoff that
 * scstTrack supplies. It binds the SyOS service, waits for its core and always unbinds in a
 * finally block. The run ends in success when collection is disabled or no core is obtained. It
 * ends in failure, after logging, when the call throws.
 */
package com.dravalix.scs.assettrackle.syos

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import logging.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SyOSVisitCompletionWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(
    context,
    workerParams
) {

    init {
        TrackComponentHolder.component?.inject(this)
    }

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    override suspend fun doWork(): Result {
        // With collection disabled, the run returns success at once and never binds the service.
        if (!scstTrack.syosDataCollectionEnabled) {
            return Result.success()
        }

        val (conn, service) = context.bindSyosService()
        try {
            val core = service?.awaitCore()
            // A missing core counts as success, so the job waits for the next period instead of
            // reporting an error.
            if (core == null) {
                return Result.success()
            }
            return try {
                core.markVisitsComplete(scstTrack.visitCompletionHoldoffMillis)
                Result.success()
            } catch(e: Exception) {
                // Cancellation is rethrown so that stopping the worker cancels the coroutine
                // instead of ending in failure.
                if (e is CancellationException) throw e
                Logger2.tag(UNIQUE_WORK_NAME).d(e)
                Result.failure()
            }
        } finally {
            conn.unbind(context)
        }
    }

    companion object {
        private val UNIQUE_WORK_NAME = SyOSVisitCompletionWorker::class.java.name

        fun schedule(appContext: Context) {
            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(SyOSVisitCompletionWorker::class.java, 15, TimeUnit.MINUTES).build()
            )
        }

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }
}
