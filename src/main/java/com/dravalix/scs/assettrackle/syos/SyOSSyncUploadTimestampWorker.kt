/*
 * Runs once a day, only while a network is connected, and fetches address data for every SyOS data
 * type from each controller. It binds the SyOS service, waits for its core and passes the stored
 * auth info into each download. The binding is released on every exit path. The run ends in
 * success when collection is disabled or auth or core is missing, and in failure when a download
 * throws.
 */
package com.dravalix.scs.assettrackle.syos

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import logging.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SyOSSyncUploadTimestampWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(
    context,
    workerParams
) {

    init {
        // TrackComponentHolder.component must exist before WorkManager builds this worker;
        // otherwise scstTrack is never assigned.
        TrackComponentHolder.component?.inject(this)
    }

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    override suspend fun doWork(): Result {
        // Success ends this run without a retry, and the next daily run checks the flag again.
        if (!scstTrack.syosDataCollectionEnabled) {
            return Result.success()
        }
        val auth = scstTrack.syosAuthInfo

        // Whatever path follows returns or throws, the finally block unbinds this connection.
        val (conn, service) = context.bindSyosService()
        try {
            val core = service?.awaitCore()
            if (auth == null || core == null) {
                return Result.success()
            }
            return try {
                val controllers = core.loadControllers()
                // Types form the outer loop, so two types and three controllers give six calls,
                // all controllers for the first type before the second.
                SyOSDataType.values().forEach { type ->
                    controllers.forEach { ctrl ->
                        core.downloadAddressData(ctrl.macAddress, type, auth)
                    }
                }
                Result.success()
            } catch(e: Exception) {
                // Rethrowing lets coroutine cancellation, such as WorkManager stopping the job,
                // propagate instead of being logged as a failure.
                if (e is CancellationException) throw e
                Logger2.tag(UNIQUE_WORK_NAME).d(e)
                Result.failure()
            }
        } finally {
            conn.unbind(context)
        }
    }

    companion object {
        private val UNIQUE_WORK_NAME = SyOSSyncUploadTimestampWorker::class.java.name

        fun schedule(appContext: Context) {
            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(SyOSSyncUploadTimestampWorker::class.java, 1, TimeUnit.DAYS)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()
            )
        }

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }
}
