package com.dravalix.scs.assettrackle.syos

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import timber.log.Timber
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * A [CoroutineWorker] that performs the periodic maintenance of the SyOS database.
 */
class SyOSDatabaseMaintenanceWorker(
    appCtx: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appCtx, workerParams) {

    private val context: Context = appCtx

    @Inject
    lateinit var tracker: ScstTrackImpl

    init {
        // The tracker is only injected when a component exists, and doWork reads it first, so
        // injection must happen here, before doWork runs.
        TrackComponentHolder.component?.inject(this)
    }

    /**
     * Executes the database maintenance task.
     *
     * It connects to the [SyOSService], acquires the [SyOSCore], and invokes the data purging logic.
     *
     * @return [Result.success] if the purge is successful or skipped, or [Result.failure] if an
     *   error occurs during the process.
     */
    override suspend fun doWork(): Result {
        if (!tracker.syosDataCollectionEnabled) return Result.success()

        val (connection, binder) = bindSyosService(context)

        try {
            // A missing binder or core counts as a skipped run rather than a failure; the next
            // daily period tries again.
            val core = binder?.awaitCore() ?: return Result.success()

            try {
                core.purgeExpiredData(tracker.scanIntervalSeconds)
            } catch (e: Exception) {
                // Cancellation is rethrown so a stopped worker ends as cancelled instead of being
                // reported as failed.
                if (e is CancellationException) throw e
                Timber.Forest.tag(workName).d(e)
                return Result.failure()
            }

            return Result.success()
        } finally {
            // Runs on every exit after binding, including the early returns and rethrown
            // cancellation, so the connection is always released.
            unbind(connection, context)
        }
    }

    /** Holds the static properties and methods for the [SyOSDatabaseMaintenanceWorker]. */
    companion object {
        /**
         * The fully qualified class name is the unique work name; schedule and cancelWork must
         * share it.
         */
        private val workName: String = SyOSDatabaseMaintenanceWorker::class.java.name

        /**
         * Schedules the periodic daily maintenance task.
         *
         * The task is configured to run once a day, requires the battery to not be low, and
         * the schedule is kept if a work request with the same name already exists.
         *
         * @param appContext The application context.
         */
        fun schedule(appContext: Context) {
            // A 1-day period with a 1-hour flex window means each run may start only during the
            // last hour of its day, from 23:00 to 24:00 after the period begins.
            val work =
                PeriodicWorkRequest.Builder(
                        SyOSDatabaseMaintenanceWorker::class.java,
                        /* repeatInterval = */ 1,
                        /* repeatIntervalTimeUnit = */ TimeUnit.DAYS,
                        /* flexInterval = */ 1,
                        /* flexIntervalTimeUnit = */ TimeUnit.HOURS
                    )
                    .setConstraints(Constraints.Builder().setRequiresBatteryNotLow(true).build())
                    .build()

            // KEEP means repeated calls leave an existing schedule and its timing untouched
            // instead of restarting the period.
            WorkManager.getInstance(appContext)
                .enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.KEEP, work)
        }

        /**
         * Cancels any pending or running instances of this periodic task.
         *
         * @param appContext The application context.
         */
        fun cancelWork(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(workName)
        }
    }
}
