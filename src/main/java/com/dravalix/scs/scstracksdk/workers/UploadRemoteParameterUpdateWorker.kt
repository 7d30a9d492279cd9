/*
 * Uploads stored remote parameter updates for each controller while the device has a network
 * connection. The companion object schedules this as unique one-time work and can cancel it.
 * doWork groups the keys returned by dao.deleteAll() by controller id and skips controllers whose
 * feature flag is off or which have no active settings. It then works through each controller's
 * keys in chunks: it requests cooler states, collects the accepted updates, uploads them, and
 * deletes only the keys the upload reports back. Cancellation is rethrown, and any other exception
 * is logged and ends the run as a failure.
 */
package com.dravalix.scs.scstracksdk.workers

import android.content.Context
import app.track.collectStates
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dravalix.scs.scstracksdk.EventsDB
import com.dravalix.scs.scstracksdk.GatewayCheckinHelper
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.RemoteParameterRequest
import com.dravalix.scs.scstracksdk.RemoteParameterUpdate
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import com.dravalix.scs.scstracksdk.SessionProvider
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class UploadRemoteParameterUpdateWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * The class name is shared by enqueue, cancel and the log tag, so all three refer to the
         * same unique work.
         */
        private val uniqueWorkName = UploadRemoteParameterUpdateWorker::class.java.name

        fun enqueue(appContext: Context) {
            // The request runs only while some network connection is available.
            val workRequest = OneTimeWorkRequest.Builder(UploadRemoteParameterUpdateWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MINUTES)
                .build()

            // With REPLACE, an unfinished run under the same name is cancelled and this request
            // takes its place.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                uniqueWorkName,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }

        fun cancel(appContext: Context) {
            WorkManager.getInstance(appContext).cancelUniqueWork(uniqueWorkName)
        }
    }

    @Inject
    lateinit var database: EventsDB

    @Inject
    lateinit var settingsRepository: MultiBottlerSettingsRepository

    @Inject
    lateinit var coolersRepository: ScsDao

    @Inject
    lateinit var track: ScstTrackImpl

    init {
        // Inject dependencies when a component is available
        SessionProvider.getComponent()?.inject(this)
    }

    /**
     * If no component was available in init, the first access to a lateinit field throws. That
     * exception is caught below, so the run returns failure.
     */
    override suspend fun doWork(): Result {
        try {
            val dao = database.remoteParameterUpdateDao()

            val gatewayCheckinHelper = GatewayCheckinHelper

            // The keys are grouped by controller id using the extension defined after this class.
            val contentsByDevices = gatewayCheckinHelper.groupStringsByControllerId(dao.deleteAll())
            contentsByDevices.forEach {

                val controllerId = it.key
                val keys = it.value

                val isEnabled = settingsRepository.findRemoteParameterUpdateEnabled(controllerId)
                // return@forEach skips only this controller, and the remaining groups are still
                // processed.
                if(!isEnabled) return@forEach

                val settings = settingsRepository.findActiveRepo(controllerId) ?: return@forEach

                // Chunks hold at most 10 keys, so 23 keys give chunks of 10, 10 and 3.
                keys.chunked(10).forEach { chunk ->
                    track.collectStates(chunk.mapNotNull { key ->
                        coolersRepository.findByKeyRaw(key)?.let { RemoteParameterRequest(it.scsCoolerName, it.controllerCodeRevision) }
                    }.toSet(), true)

                    val batches = mutableListOf<RemoteParameterUpdate>()

                    // Only updates listed with isInReportUpdateLogsAccepted = true are gathered
                    // for upload.
                    chunk.forEach { key ->
                        val contents = dao.list(key, isInReportUpdateLogsAccepted = true)
                        batches.addAll(contents)
                    }

                    // yield checks for cancellation before the upload, so a stopped worker does
                    // not start another network call.
                    yield()

                    val uploadedKeys = gatewayCheckinHelper.uploadBatches(
                        controllerId,
                        batches,
                        settings.activationCode,
                        settings.localDeviceId,
                        settings.callingAppType
                    )

                    // Remove uploaded entries even if the worker is being cancelled
                    withContext(NonCancellable) {
                        // Only keys confirmed by uploadBatches are deleted, and any other key
                        // stays stored.
                        uploadedKeys.forEach { uploadedKey ->
                            dao.delete(uploadedKey)
                        }
                    }
                }
            }

            // A run with no keys, or with every controller skipped, also counts as success.
            return Result.success()
        } catch (throwable: Exception) {
            // Cancellation is rethrown so it is not logged or reported as failure.
            if(throwable is CancellationException) throw throwable
            timber.log.Timber.Forest.tag(uniqueWorkName).d(throwable)
        }
        return Result.failure()
    }
}

/** Groups stored controller ids by the bottler they carry (the helper's extension, called with the ids as argument). */
private fun GatewayCheckinHelper.groupStringsByControllerId(keys: Collection<String>) = keys.groupStringsByControllerId()
