/*
 * Trims old database data once a day through a use case, and WorkManager runs it only when the
 * battery is not low. schedule registers the worker under one unique name. When it runs, init
 * fills the injected use case and doWork turns the outcome of the trim into the work result.
 */
package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.access.BaseUseCase
import app.access.DbMaintenanceUseCase
import com.dravalix.scs.scstracksdk.SessionProvider
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class DBMaintenanceWorker(private val context: Context, private val params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var dbMaintenanceUseCase: DbMaintenanceUseCase

    init {
        SessionProvider.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {
        Logger.info("DB Maintenance job called on: %s", Thread.currentThread().name)
        val maintenanceEither = dbMaintenanceUseCase.trimOldData(BaseUseCase.NoParams())
        // Only whether the Either is Left or Right decides the result; the value held on either
        // side is never read.
        return if (maintenanceEither.isLeft()) {
            Result.failure()
        } else {
            Result.success()
        }
    }

    companion object {
        fun enqueue(context: Context) = schedule(context)

        fun schedule(context: Context) {
            Logger.info("Scheduling DB Maintenance worker")
            // A 24 hour interval with a 1 hour flex places each run in the last hour of its day,
            // and no network type is required.
            val appDeactivatedWorkRequest = PeriodicWorkRequest.Builder(
                DBMaintenanceWorker::class.java,
                24L, TimeUnit.HOURS,
                1L, TimeUnit.HOURS
            ).setConstraints(
                    Constraints.Builder()
                            .setRequiresBatteryNotLow(true)
                            .build()
            ).addTag("db_maintenance_worker_tag")
                    .build()

            // UPDATE keeps one job under this name, so calling schedule again swaps in the new
            // request rather than adding another.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "dbMaintenanceWorker",
                    ExistingPeriodicWorkPolicy.UPDATE,
                    appDeactivatedWorkRequest
            )
        }
    }
}
