package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.SessionProvider
import java.util.concurrent.TimeUnit
import logging.AppLog

/**
 * Ends a don't-track list once its time is up: the list is cleared and its coolers are tracked
 * again.
 */
internal class DontTrackListTimeoutWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    lateinit var settingsRepository: MultiBottlerSettingsRepository

    init {
        SessionProvider.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {
        AppLog.info("Don't track list timed out: %s", settingsRepository.dontTrackControllerIds)
        settingsRepository.dontTrackControllerIds = emptySet()
        return Result.success()
    }

    companion object {
        val scheduler = DelayedWorkScheduler(DontTrackListTimeoutWorker::class.java, "dontTrackListTimeoutWorker")
    }
}

/** One delayed run of a worker under a unique name; enqueuing again replaces the pending run. */
internal class DelayedWorkScheduler(private val worker: Class<out CoroutineWorker>, private val uniqueName: String) {
    fun enqueueDelayed(context: Context, delayMillis: Long) {
        val request = OneTimeWorkRequest.Builder(worker)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .addTag(uniqueName)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, request)
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(uniqueName)
    }
}
