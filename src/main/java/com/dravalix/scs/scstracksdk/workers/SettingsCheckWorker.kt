/*
 * Re-fetches server settings for each active bottler once a day while online, then refreshes the
 * cloud session. doWork reads the active bottler ids and resolves each one to its repository. It
 * passes each repository the synced clock's current time and the support1700 flag. Only after
 * every bottler has been handled does it call CloudSessionHolder.refreshSession with the same
 * settings repository. All three fields come from the injection in init.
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
import com.dravalix.scs.scstracksdk.CloudSessionHolder
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.ScanTimer
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import logging.Logger2
import java.util.concurrent.TimeUnit

class SettingsCheckWorker(
    private val context: Context,
    private val params: WorkerParameters
) : CoroutineWorker(context, params) {

    lateinit var settingsRepository: MultiBottlerSettingsRepository
    /**
     * Its currentTimeMillis is read afresh for each bottler, so bottlers later in the loop may
     * receive a slightly later time.
     */
    lateinit var syncedTimeClock: ScanTimer
    /**
     * Stays false unless the injection assigns it; the value is logged and passed to every
     * bottler's settings update.
     */
    var support1700: Boolean = false

    init {
        TrackComponentHolder.component?.inject(this)
    }

    override suspend fun doWork(): Result {
        Logger2.log(
            "Settings check worker called.  support1700: %s",
            support1700
        )

        val activeBottlerIds = settingsRepository.activeBottlerIds()

        for (b in activeBottlerIds) {
            val bottlerComputer = settingsRepository.findRepoByBottlerId(b)
            // Bottler ids without a repository are skipped by the safe call.
            bottlerComputer?.updateSettingsFromServer(syncedTimeClock.currentTimeMillis(), support1700)
        }

        // Runs after the loop, so the session refresh follows every bottler's settings update.
        CloudSessionHolder.refreshSession(settingsRepository)

        return Result.success()
    }


    companion object {
        fun enqueue(context: Context) = schedule(context)

        fun schedule(context: Context) {
            Logger2.log("Scheduling settings check worker")

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .build()

            // A 24-hour period with a 1-hour flex window. Setting "requires charging" to false
            // matches the builder's default and only states it.
            val periodicWork =
                PeriodicWorkRequest.Builder(SettingsCheckWorker::class.java, 24, TimeUnit.HOURS, 1, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .addTag("settings_check_worker_tag")
                    .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "settingsCheckWorker",
                ExistingPeriodicWorkPolicy.UPDATE,
                periodicWork
            )

        }
    }
}
