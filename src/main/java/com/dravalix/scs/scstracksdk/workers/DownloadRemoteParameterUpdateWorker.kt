/*
 * Runs track.syncStates() once a day in the background whenever the device has a network
 * connection. schedule, or its alias enqueue, registers a single named periodic request, and
 * cancel removes it by the same name. WorkManager builds the worker, init pulls track from
 * TrackComponentHolder, and then doWork runs.
 */
package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import java.util.concurrent.TimeUnit

class DownloadRemoteParameterUpdateWorker(appContext: Context, workerParams: androidx.work.WorkerParameters) :
        CoroutineWorker(appContext, workerParams) {

    /**
     * Assigned only by the injection in init, so the holder's component must be set before
     * WorkManager constructs this worker; doWork reads it without checking.
     */
    lateinit var track: ScstTrackImpl

    init {
        TrackComponentHolder.component?.inject(this)
    }

    override suspend fun doWork(): Result {

        track.syncStates()

        // Success is reported as soon as syncStates returns; anything it throws is not caught
        // here.
        return Result.success()
    }

    companion object {
        /**
         * The class name serves as the unique work name, so schedule and cancel address the same
         * request.
         */
        private val TAG = DownloadRemoteParameterUpdateWorker::class.java.name

        fun enqueue(appContext: Context) = schedule(appContext)
        fun schedule(appContext: Context) {
            val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val work =
                    PeriodicWorkRequest
                            .Builder(
                                    DownloadRemoteParameterUpdateWorker::class.java,
                                    1,
                                    TimeUnit.DAYS
                            )
                            .setConstraints(constraints)
                            .build()

            // KEEP leaves an already scheduled request untouched, so calling schedule on every
            // start does not restart the one-day period.
            WorkManager
                    .getInstance(appContext)
                    .enqueueUniquePeriodicWork(
                            TAG,
                            ExistingPeriodicWorkPolicy.KEEP,
                            work
                    )
        }

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(TAG)
        }
    }
}
