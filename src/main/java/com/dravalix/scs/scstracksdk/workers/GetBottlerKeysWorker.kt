/*
 * Refreshes the keys of every active bottler once a day while a network is available. schedule
 * registers one named periodic request. WorkManager later constructs the worker, and init injects
 * settingsRepository from TrackComponentHolder. doWork then walks the active bottler ids, resolves
 * each id to its repository and calls refreshBottlerKeys on it.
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
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import logging.Logger2
import java.util.concurrent.TimeUnit

class GetBottlerKeysWorker(
    private val context: Context,
    private val params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Assigned only by the injection in init, so the component must exist before the worker is
     * built.
     */
    lateinit var settingsRepository: MultiBottlerSettingsRepository

    init {
        TrackComponentHolder.component?.inject(this)
    }

    override suspend fun doWork(): Result {

        Logger2.log("Get bottler keys worker called")

        val activeBottlerIds = settingsRepository.activeBottlerIds()

        for (b in activeBottlerIds) {
            // An id with no matching repository yields null, and the safe call skips it, so the
            // loop goes on to the next id.
            val bottlerComputer = settingsRepository.findRepoByBottlerId(b)
            bottlerComputer?.refreshBottlerKeys()
        }

        return Result.success()
    }


    companion object {
        fun enqueue(context: Context) = schedule(context)

        fun schedule(context: Context) {
            Logger2.log("Scheduling get bottler keys in job")

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .build()

            // A 24-hour period with a 1-hour flex window means each run may start anywhere in the
            // last hour of its period, for example between hour 23 and hour 24, once the network
            // constraint holds.
            val periodicWork =
                PeriodicWorkRequest.Builder(GetBottlerKeysWorker::class.java, 24, TimeUnit.HOURS, 1, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .addTag("get_bottler_keys_worker_tag")
                    .build()

            // UPDATE applies this request's spec to an existing request with the same unique name
            // instead of keeping the old one or adding a second.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "getBottlerKeysWorker",
                ExistingPeriodicWorkPolicy.UPDATE,
                periodicWork
            )

        }

    }
}
