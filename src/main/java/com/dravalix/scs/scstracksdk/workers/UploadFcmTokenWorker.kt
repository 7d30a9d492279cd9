package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.SessionProvider
import com.dravalix.scs.scstracksdk.StorekeeperCloudService
import logging.AppLog

/**
 * Sends the device's push notification (FCM) token to the cloud, or, for [DeleteFcmTokenWorker],
 * clears it there; the time of the last sync is kept in the settings.
 */
internal open class UploadFcmTokenWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    lateinit var settingsRepository: MultiBottlerSettingsRepository

    init {
        SessionProvider.getComponent()?.inject(this)
    }

    /** The token to store in the cloud; null clears it. */
    protected open fun tokenToSync(): String? = settingsRepository.fcmToken

    override suspend fun doWork(): Result {
        val token = tokenToSync()
        AppLog.info("FCM token sync: %s", if (token == null) "delete" else "upload")
        val params = mapOf<String, Any?>(
            "opName" to "updateFcmToken",
            "activationCode" to settingsRepository.activationCode,
            "deviceId" to settingsRepository.localDeviceId,
            "appType" to settingsRepository.callingAppType,
            "fcmToken" to token,
        )
        return try {
            if (StorekeeperCloudService().upsertEntity(params, false)) {
                settingsRepository.lastSyncedFcmTokenTimestamp = if (token == null) null else System.currentTimeMillis()
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: Exception) {
            AppLog.error(e)
            Result.retry()
        }
    }

    companion object {
        private const val NAME = "uploadFcmTokenWorker"

        fun enqueue(context: Context) = enqueueSync(context, UploadFcmTokenWorker::class.java, NAME)

        fun schedule(context: Context) = enqueue(context)

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(NAME)
        }

        /** One run once the network is up; a newer request replaces a pending one. */
        internal fun enqueueSync(context: Context, worker: Class<out CoroutineWorker>, name: String) {
            val request = OneTimeWorkRequest.Builder(worker)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(name)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
