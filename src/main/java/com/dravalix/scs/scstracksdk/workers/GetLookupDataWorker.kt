/*
 * Fetches lookup data through LookupUseCase once a day while the device is online. schedule
 * enqueues a single named periodic request. On each run, init injects the use case from
 * TrackComponentHolder, and doWork then calls getLookupData with empty parameters.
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
import app.access.BaseUseCase
import app.access.LookupUseCase
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import logging.Logger2
import java.util.concurrent.TimeUnit

class GetLookupDataWorker(
    private val context: Context,
    private val params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Assigned only through the injection in init; doWork reads it unconditionally.
     */
    lateinit var getLookupDataUseCase: LookupUseCase

    init {
        TrackComponentHolder.component?.inject(this)
    }

    override suspend fun doWork(): Result {
        // Logs the name of the executing thread, which shows which thread doWork runs on.
        Logger2.log("LOOKUP: Get Lookup Data worker called on: %s", Thread.currentThread().name)
        val params = BaseUseCase.NoParams()
        // The use case's result is not inspected, so the run reports success whatever the call
        // returns; only a thrown exception ends it differently.
        getLookupDataUseCase.getLookupData(params)
        return Result.success()
    }

    companion object {
        fun enqueue(context: Context) = schedule(context)

        fun schedule(context: Context) {
            Logger2.log("Scheduling get look up data worker")

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .build()

            // Runs at most once per 24-hour period, within that period's final hour, once a
            // connection is present.
            val periodicWork =
                PeriodicWorkRequest.Builder(GetLookupDataWorker::class.java, 24, TimeUnit.HOURS, 1, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .addTag("get_lookup_data_worker_tag")
                    .build()

            // UPDATE makes a repeated schedule call replace the stored request spec under the same
            // unique name rather than add a second request.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "getLookupDataWorker",
                ExistingPeriodicWorkPolicy.UPDATE,
                periodicWork
            )

        }

    }
}
