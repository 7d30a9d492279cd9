/*
 * Checks app access for each active bottler on a 12 hour schedule and forwards each response that
 * carries data to a result receiver. schedule registers the worker with WorkManager under one
 * unique name. When the worker runs, init fills the injected fields, then doWork loads access per
 * bottler and sends a bundle holding the response and its bottler id.
 */
package com.dravalix.scs.scstracksdk.workers

import host.CoolerHost
import android.content.Context
import android.os.Bundle
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.access.AppAccessProvider
import com.dravalix.scs.scstracksdk.domain.GetAppAccessResponse
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.SessionProvider
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class AppDeactivatedWorker(private val context: Context, private val params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var trackServiceResultReceiver: CoolerHost
    @Inject
    lateinit var getAppAccessUseCase: AppAccessProvider
    @Inject
    lateinit var settingsRepository: MultiBottlerSettingsRepository

    /**
     * Injection only happens when SessionProvider returns a component, and doWork reads every
     * lateinit field, so they must be set by then.
     */
    init {
        SessionProvider.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {
        Logger.info("App deactivated check worker called")
        settingsRepository.activeBottlerIds().forEach { bottlerId ->
            val responseEither = getAppAccessUseCase.loadAppAccess(bottlerId)
            // A failed lookup is reported as a response without data
            val response = if (responseEither.isLeft()) {
                GetAppAccessResponse(false, "Failed")
            } else {
                (responseEither as Either.Right<*, GetAppAccessResponse>).value
            }
            // A bottler whose response has null data sends nothing to the receiver.
            response.data?.also {
                val bundle = Bundle()
                bundle.putParcelable("appAccessResponse", response)
                bundle.putInt("bottlerId", bottlerId)
                trackServiceResultReceiver.send(2009, bundle)
            }
        }
        // Success is returned whatever the lookups gave, so a failed lookup is not retried before
        // the next period.
        return Result.success()
    }

    companion object {
        fun enqueue(context: Context) = schedule(context)

        fun schedule(context: Context) {
            Logger.info("Scheduling app deactivated check worker")
            // A 12 hour interval with a 1 hour flex places each run in the last hour of its
            // period, between hour 11 and hour 12.
            val appDeactivatedWorkRequest = PeriodicWorkRequest.Builder(
                AppDeactivatedWorker::class.java,
                12, TimeUnit.HOURS,
                1, TimeUnit.HOURS
            )
                    .setConstraints(
                            Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .setRequiresBatteryNotLow(false)
                                    .build()
                    )
                    .addTag("app_deactivated_worker_tag")
                    .build()

            // UPDATE keeps a single job under this name and swaps in this request instead of
            // enqueuing a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "appDeactivatedWorker",
                    ExistingPeriodicWorkPolicy.UPDATE,
                    appDeactivatedWorkRequest
            )
        }
    }
}
