/*
 * Sends a check-in for every active bottler on an interval the caller gives in hours, and marks
 * the run failed if any check-in fails. schedule registers the worker with WorkManager under one
 * unique name. When it runs, init fills the injected fields. doWork then reads the wakeup error
 * count once and passes it with each bottler id to the check-in use case.
 */
package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.access.DailyCheckInUseCase
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.SessionProvider
import app.track.takeWakeupErrorCount
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class DailyCheckInWorker(private val context: Context, private val params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject lateinit var dailyCheckInUseCase: DailyCheckInUseCase
    @Inject lateinit var settingsRepository: MultiBottlerSettingsRepository

    init {
        SessionProvider.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {
        Logger.info("DailyCheckIn worker called on: %s", Thread.currentThread().name)

        // The count is read once before the loop, so every bottler's check-in receives the same
        // value.
        val wakeupErrorCount = settingsRepository.takeWakeupErrorCount()

        // Every active bottler is checked in; a single failure fails the whole run
        val failed = settingsRepository.activeBottlerIds().map { bottlerId ->
            dailyCheckInUseCase(DailyCheckInUseCase.Params(bottlerId, wakeupErrorCount))
        }.any { checkIn -> checkIn.isLeft() }

        // map runs every check-in before any result is examined, so later bottlers are still
        // attempted after one fails; with no active bottlers the list is empty, any gives false
        // and the run succeeds.
        return if (failed) Result.failure() else Result.success()
    }

    companion object {
        fun enqueue(context: Context, intervalHours: Long) = schedule(context, intervalHours)

        fun schedule(context: Context, intervalHours: Long) {
            Logger.info("Scheduling daily checkin worker")
            // The flex is fixed at 1 hour, so with intervalHours of 24 each run falls between hour
            // 23 and hour 24 of its period.
            val dailyCheckInWorkRequest = PeriodicWorkRequest.Builder(
                DailyCheckInWorker::class.java,
                intervalHours, TimeUnit.HOURS,
                1L, TimeUnit.HOURS
            ).setConstraints(
                    Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresBatteryNotLow(false)
                            .build()
            ).addTag("daily_check_in_worker_tag")
                    .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "dailyCheckInWorker",
                    ExistingPeriodicWorkPolicy.UPDATE,
                    dailyCheckInWorkRequest
            )
        }
    }
}
