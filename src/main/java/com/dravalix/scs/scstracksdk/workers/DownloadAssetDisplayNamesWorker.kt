/*
 * Once a day, while a network is connected, goes over the pending coolers. For each cooler whose
 * bottler has asset display names enabled and an active setup, it hands the cooler name to the DAO
 * together with that setup's activation code, device id and signing key. The companion schedules
 * the worker under a unique name equal to its class name and can cancel it by that same string
 * used as a tag.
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
import com.dravalix.scs.scstracksdk.ActivationValueParser
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.SessionProvider
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DownloadAssetDisplayNamesWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    @Inject
    lateinit var mSettingsRepo: MultiBottlerSettingsRepository
    @Inject
    lateinit var coolersRepository: ScsDao

    init {
        SessionProvider.getComponent()?.inject(this)
    }

    override suspend fun doWork(): Result {
        Logger.debug("start")
        // The bottler id is parsed from each cooler name and passed unchanged to both settings
        // lookups.
        coolersRepository.loadAllPending().forEach {  coolerEntity ->
            val cn = coolerEntity.scsCoolerName
            val bottlerId = ActivationValueParser.parse(cn)
            // Only bottlers with display names enabled and an activation are fetched
            if (mSettingsRepo.findAssetDisplayNameEnabled(bottlerId)) {
                // When findActiveRepo gives null, the cooler is skipped and nothing is written for
                // it.
                mSettingsRepo.findActiveRepo(bottlerId)?.also {
                    coolersRepository.insertKeyed(cn, it.activationCode, it.localDeviceId, it.appSigKey)
                }
            }
        }
        // Success is returned even when coolers were skipped.
        return Result.success()
    }

    companion object {
        private val TAG = DownloadAssetDisplayNamesWorker::class.java.name
        fun getTag() = TAG

        fun enqueue(appContext: Context) = schedule(appContext)
        /**
         * WorkManager tags each request with its worker class name, which equals TAG, so this
         * cancels the scheduled work even though no tag is added explicitly.
         */
        fun cancelAllWorkByTag(appContext: Context) {
            WorkManager.getInstance(appContext).cancelAllWorkByTag(getTag())
        }
        fun schedule(appContext: Context) {
            PeriodicWorkRequest.Builder(
                DownloadAssetDisplayNamesWorker::class.java,
                1, TimeUnit.DAYS)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                ).build().apply {
                    WorkManager.getInstance(appContext).also {
                        // KEEP leaves an already enqueued job with this name untouched, so repeat
                        // calls do not restart the one day period.
                        it.enqueueUniquePeriodicWork(getTag(), ExistingPeriodicWorkPolicy.KEEP, this)
                    }
                }
        }
    }
}

/** The bottler id a cooler name carries. */
private fun ActivationValueParser.parse(coolerName: String) = parseIntOrNull(coolerName)

/** Fetches the cooler's asset display name from the server and stores it with the cooler. */
private suspend fun ScsDao.insertKeyed(coolerName: String, activationCode: String, deviceId: String, appSigKey: CharArray) =
    saveAndLink(coolerName, activationCode, deviceId, appSigKey)
