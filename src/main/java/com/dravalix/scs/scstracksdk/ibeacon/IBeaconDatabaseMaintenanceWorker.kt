/*
 * Runs a periodic WorkManager job that, while iBeacon data collection is enabled, binds the beacon
 * service, waits for its scanner's processor and has it run retention cleanup, then unbinds. The
 * companion enqueues the job once per day under a unique name and cancels it by that name.
 * scstTrack comes from field injection in init, so the session component must be set before the
 * worker is created, because a null component leaves the lateinit field unassigned.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.SessionProvider
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class IBeaconDatabaseMaintenanceWorker(
    private val appCtx: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appCtx, workerParams) {

    init {
        SessionProvider.component?.inject(this)
    }

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    override suspend fun doWork(): Result {
        // Disabled collection is reported as success, so WorkManager does not retry the run.
        if (!scstTrack.iBeaconDataCollectionEnabled) {
            return Result.success()
        }

        // Binding happens before the try, so the finally block unbinds on every exit from it,
        // including the early returns below.
        val (connection, scanner) = IBeaconUtils.bindBeaconService(appCtx)

        return try {
            // A missing scanner or processor is not treated as an error, and the run still ends as
            // success.
            val localScanner = scanner ?: return Result.success()
            val processor = localScanner.awaitScanner() ?: return Result.success()

            try {
                processor.processRetentionCleanup()

                Result.success()
            } catch (ce: CancellationException) {
                throw ce
            } catch (ex: Exception) {
                // The exception is logged at debug level under the worker's class name.
                timber.log.Timber.Forest.tag(UNIQUE_WORK_NAME).d(ex)
                Result.failure()
            }
        } finally {
            IBeaconUtils.unbindSafely(connection, appCtx)
        }
    }

    companion object WorkScheduler {
        /**
         * This one name keys the enqueue, the cancel and the log tag, so they all refer to the
         * same job.
         */
        private val UNIQUE_WORK_NAME = IBeaconDatabaseMaintenanceWorker::class.java.name

        fun schedule(appContext: Context) {
            // The job repeats daily with a one-hour flex window and runs only while the battery is
            // not low.
            val workInfo = PeriodicWorkRequest.Builder(
                    IBeaconDatabaseMaintenanceWorker::class.java,
                    1,
                    TimeUnit.DAYS,
                    1,
                    TimeUnit.HOURS
                )
                .setConstraints(
                    Constraints.Builder().setRequiresBatteryNotLow(true).build()
                )
                .build()

            // KEEP leaves an already enqueued job in place, so repeated calls do not reset its
            // schedule.
            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, workInfo
            )
        }

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }
}
