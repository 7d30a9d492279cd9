/*
 * Schedules and runs a one-off background job that uploads collected iBeacon location data once a
 * network is available. The doWork method binds the beacon service, waits for its scan manager and
 * calls syncLocationData on it. It unbinds again whether the job succeeds, fails or is cancelled.
 * A failure or a missing scanner yields a retry, and disabled data collection ends the job as
 * successful without binding.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.content.Context
import androidx.annotation.Keep
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger2
@Keep
class IBeaconLocationUploadWorker(appCtx: Context, workerParams: WorkerParameters ) : CoroutineWorker( appCtx, workerParams ) {

    companion object {

        private val UNIQUE_WORK_NAME = IBeaconLocationUploadWorker::class.java.simpleName

        /**
         * With REPLACE, calling this while a job is queued or running cancels that job and
         * enqueues the new one, so only the latest network requirement applies.
         */
        fun schedule( appContext: Context, unmetered: Boolean ) {
            val networkType = if (unmetered) NetworkType.UNMETERED else NetworkType.CONNECTED
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(networkType)
                .build()
            val workRequest = OneTimeWorkRequest.Builder( IBeaconLocationUploadWorker::class.java )
                .setConstraints( constraints )
                .setBackoffCriteria( BackoffPolicy.LINEAR, 10, TimeUnit.MINUTES )
                .build()
            WorkManager.getInstance( appContext )
                .enqueueUniqueWork( UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest )
        }

        fun cancelWork( appContext: Context ) {
            WorkManager.getInstance( appContext ).cancelUniqueWork( UNIQUE_WORK_NAME )
        }

        fun cancel( appContext: Context ) = cancelWork( appContext )
    }

    private val context = appCtx

    @Inject
    lateinit var scstTrack: ScstTrackImpl

    init {
        // Fills scstTrack before doWork reads it.
        TrackComponentHolder.component?.inject( this )
    }

    override suspend fun doWork(): Result {
        if ( ! scstTrack.iBeaconDataCollectionEnabled )
            return Result.success()
        val (connection, binder) = IBeaconUtils.bindBeaconService( context )
        try {
            // A null binder, or a scanner that is not ready within the service's wait, falls
            // through to a retry.
            return binder
                ?.awaitScanner()
                ?.run {
                    try {
                        syncLocationData()
                        Result.success()
                    } catch( ex: Exception ) {
                        // Rethrown so that cancelling the work, by cancelWork or a REPLACE, stops
                        // the coroutine instead of being reported as a retry.
                        if ( ex is CancellationException )
                            throw ex
                        Logger2.tag( UNIQUE_WORK_NAME ).d( ex )
                        Result.retry()
                    }
                }
            ?: Result.retry()
        } finally {
            IBeaconUtils.unbindSafely( connection, context )
        }
    }
}
