package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import androidx.work.WorkManager
import androidx.work.WorkerParameters

/**
 * Clears the device's push notification token in the cloud after it was removed on the device.
 */
internal class DeleteFcmTokenWorker(context: Context, params: WorkerParameters) : UploadFcmTokenWorker(context, params) {

    override fun tokenToSync(): String? = null

    companion object {
        private const val NAME = "deleteFcmTokenWorker"

        fun enqueue(context: Context) = UploadFcmTokenWorker.enqueueSync(context, DeleteFcmTokenWorker::class.java, NAME)

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(NAME)
        }
    }
}
