/*
 * Periodically asks StartServiceUseCase to start the tracking service, every 21 minutes and with
 * no network requirement. doWork switches to the main dispatcher, picks the action from the input
 * data and maps the use case's outcome onto WorkManager's success or failure. schedule registers
 * the named periodic request with empty input data.
 */
package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.access.StartServiceUseCase
import com.dravalix.scs.scstracksdk.TrackComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import java.util.concurrent.TimeUnit

class StartServiceWorker(
    private val context: Context,
    private val params: WorkerParameters
) : CoroutineWorker(context, params) {

    lateinit var startServiceUseCase: StartServiceUseCase
    /**
     * Stays false unless the injection sets it; it is passed as the auto-start flag of every start
     * request.
     */
    var autoStart: Boolean = false

    init {
        TrackComponentHolder.component?.inject(this)
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.Main) {
            // Falls back to the auto-start action whenever the key is absent. That is always the
            // case for requests built by schedule, since their input data is empty.
            val action = inputData.getString("action") ?: "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START"
            // If TrackComponentHolder had no component, the injection was skipped and the field is
            // unset; this check turns that case into a failure result instead of an exception.
            if (!::startServiceUseCase.isInitialized) {
                return@withContext Result.failure()
            }

            val params = StartServiceUseCase.Params(action, autoStart)
            val startServiceResult = startServiceUseCase.startService(params)
            // A Left result marks the start as failed.
            if (startServiceResult.isLeft()) {
                return@withContext Result.failure()
            }

            return@withContext Result.success()
        }
    }

    companion object {
        fun enqueue(context: Context) = schedule(context)

        fun schedule(context: Context) {
            Logger2.log("Scheduling start service worker")

            val inputData = Data.Builder().build()

            // A 21-minute period with a 5-minute flex window means each run starts between minute
            // 16 and minute 21 of its period. No constraints are set, so runs do not wait for a
            // network or charging.
            val periodicWork =
                PeriodicWorkRequest.Builder(StartServiceWorker::class.java, 21, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                    .setInputData(inputData)
                    .addTag("start_service_worker_tag")
                    .build()

            // UPDATE replaces the spec of an already enqueued request that has the same unique
            // name.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "startServiceWorker",
                ExistingPeriodicWorkPolicy.UPDATE,
                periodicWork
            )
        }
    }
}
