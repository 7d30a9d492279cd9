package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.SessionProvider
import logging.AppLog

/**
 * Ends a remote pause of scanning once its time is up.
 */
internal class RemotePauseTrackTimeoutWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    lateinit var settingsRepository: MultiBottlerSettingsRepository

    init {
        SessionProvider.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {
        AppLog.info("Remote pause of scanning timed out")
        settingsRepository.setScanRemotePause(false)
        settingsRepository.pauseTrackUntilUtcTimeMillis = 0L
        return Result.success()
    }

    companion object {
        val scheduler = DelayedWorkScheduler(RemotePauseTrackTimeoutWorker::class.java, "remotePauseTrackTimeoutWorker")
    }
}
