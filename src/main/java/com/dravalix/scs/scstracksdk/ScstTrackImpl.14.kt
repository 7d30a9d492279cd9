package com.dravalix.scs.scstracksdk

import android.os.Bundle
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ScstTrackImpl : AbstractTrack, Scst_Track, D3.c_2.b_2 {

    private val connectionManager: D3.c_2
    private val trackedItems: MutableSet<Any?>
    private val trackComponent: TrackComponent

    @Synchronized
    @Throws(ScstException2::class)
    override fun syncControllerParameters(coolerName: String, urgent: Boolean) {
        if (!isCompartmentNameValid(coolerName)) {
            throw ScstException2(
                16,
                context.getString(R.string.scst_invalid_cooler_name)
            )
        }

        // Only the name check and the launch hold the lock; the lookup and send run later on the
        // IO dispatcher, so this returns before any command is sent. An invalid name throws code
        // 16 and launches nothing.
        scope.launch(Dispatchers.IO) {
            val coolerEntity = settingsRepository.findByKeyRaw(coolerName)
            // An unknown cooler name ends the job silently, with no update reported.
            if (coolerEntity != null) {
                // A sync is already running: only report the current state
                if (coolerEntity.isProcessing) {
                    onOutletUpdated(coolerEntity)
                    return@launch
                }
                val now = Calendar.getInstance()
                now.timeInMillis = uploader.currentTimeMillis()
                val lastScanned = Calendar.getInstance()
                lastScanned.timeInMillis = coolerEntity.lastScanTimeUtc
                // A disconnected cooler is still reported here, and may still be synced below if
                // its last scan was under 30 seconds ago.
                if (!coolerEntity.isConnected) {
                    onOutletUpdated(coolerEntity) // to alert not connected
                }

                // The adjusted value is only logged. The offset is multiplied by 1000, so it is
                // taken as seconds: an offset of 3600 adds 3,600,000 ms.
                timber.log.Timber.Forest.i(
                    "syncControllerParameters time check for: %s. Now: %s.  LastScanned %s Adjusted lastScanned %s On Thread: %s",
                    coolerName,
                    uploader.currentTimeMillis(),
                    coolerEntity.lastScanTimeUtc,
                    coolerEntity.lastScanTimeUtc  + (TimeUtils.getLocalOffset(coolerEntity.lastScanTimeUtc) * 1000),
                    ThreadInfo.describeThread()
                )

                // Only sync when the last scan is recent or the cooler is connected
                if (uploader.currentTimeMillis() - coolerEntity.lastScanTimeUtc < 30000 || coolerEntity.isConnected) {
                    // The keys of the returned map are the setting names requested from the
                    // cooler.
                    val groups = scannerRepository.deleteRegister(coolerName)

                    val list: MutableList<String> = ArrayList()
                    for (setting in groups.keys) {
                        // For SCS coolers, SET_SM_STATE is left out of the request.
                        if (coolerEntity.productId == Scst_Product.SCS) {
                            if (setting == SettingKey.SET_SM_STATE.toString()) {
                                continue
                            }
                        }
                        list.add(setting)
                    }

                    for (setting in list) {
                        timber.log.Timber.Forest.i(
                            "PARAMS Reading %s %s.  On Thread: %s",
                            coolerName,
                            setting,
                            ThreadInfo.describeThread()
                        )
                    }

                    // Both callback outcomes report the entity read before sending. Only the
                    // exception path reloads it from the repository.
                    try {
                        repository.sendCommand(
                            coolerName,
                            list,
                            // -1 for urgent requests, 0 otherwise
                            if (urgent) -1 else 0,
                            object : ScstCallback<Void?> {
                                override fun onSuccess(unused: Void?) {
                                    timber.log.Timber.Forest.i(
                                        "Sent command to Update Controller Parameter for %s. On Thread: %s",
                                        coolerName,
                                        ThreadInfo.describeThread()
                                    )
                                    onOutletUpdated(coolerEntity)
                                }

                                override fun onFailure(e: Exception) {
                                    timber.log.Timber.Forest.e(e)
                                    onOutletUpdated(coolerEntity)
                                }

                                override fun onStatus(status: ScstCallbackStatus?) {}
                            }
                        )
                    } catch (e: ScstException2) {
                        timber.log.Timber.Forest.e(e)
                        val reloaded = settingsRepository.findByKeyRaw(coolerName)
                        if (reloaded != null) {
                            onOutletUpdated(reloaded)
                        }
                    }
                }
            }
        }
    }

    override fun updateCoolerId(coolerName: String, assetNumber: String): Scst_TrackResponse {
        // runBlocking holds the calling thread until the registration finishes. An invalid name
        // returns FAILED with code 16 instead of throwing.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking if (!isCompartmentNameValid(coolerName)) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        16,
                        context.getString(R.string.scst_invalid_cooler_name)
                    )
                )
            } else {

                val result = registerAssetAsync(coolerName, assetNumber, false)
                return@runBlocking TrackResponseImpl(Scst_ResponseStatus.SUCCESS, result)
            }
        }
    }


    override fun updateCoolerModel(coolerName: String, modelName: String): Scst_TrackResponse {
        // Same rules as updateCoolerId: it blocks the caller, and an invalid name gives FAILED
        // with code 16.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking if (!isCompartmentNameValid(coolerName)) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        16,
                        context.getString(R.string.scst_invalid_cooler_name)
                    )
                )
            } else {
                val result = registerModelAsync(coolerName, modelName, false)
                return@runBlocking TrackResponseImpl(Scst_ResponseStatus.SUCCESS, result)
            }
        }
    }

    override fun updateOemSerial(coolerName: String, serial: String): Scst_TrackResponse {
        // Same rules as updateCoolerId: it blocks the caller, and an invalid name gives FAILED
        // with code 16.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking if (!isCompartmentNameValid(coolerName)) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        16,
                        context.getString(R.string.scst_invalid_cooler_name)
                    )
                )
            } else {
                val result = registerSerialAsync(coolerName, serial, false)
                return@runBlocking TrackResponseImpl(Scst_ResponseStatus.SUCCESS, result)
            }
        }
    }

    override fun updateUserAccount(
        initialisationCode: String,
        userName: String,
        emailAddress: String,
        phoneNumber: String,
        password: CharArray
    ): Scst_TrackResponse {
        // Without a network, this returns code 6 and activation is never initialised.
        if (cacheRepository.isNetworkAvailable) {
            // Activation is set up lazily on the first account update.
            if (!isActivationInitialized()) {
                initializeActivation()
            }
            val result: UpdateResult = runBlocking {
                activation.updateAccount(initialisationCode, userName, emailAddress, phoneNumber, password)
            }
            // Every result other than UPDATE_OK maps to FAILED with code 33.
            when (result) {
                UpdateResult.UPDATE_OK -> return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
                else -> return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        33,
                        context.getString(R.string.scst_account_update_failed)
                    )
                )
            }
        }

        return TrackResponseImpl(
            Scst_ResponseStatus.FAILED,
            ScstException2(
                6,
                context.getString(R.string.scst_no_network_connection)
            )
        )
    }

    /**
     * Message 1001 carries cooler events and 1002 carries data items; any other value is ignored.
     * The receivers are built on the Default dispatcher, off the calling thread.
     */
    override fun v(what: Int, data: Bundle?) {
        when (what) {
            1001 -> scope.launch(Dispatchers.Default) {
                CoolerEventReceiver(data, this@ScstTrackImpl)
            }
            1002 -> scope.launch(Dispatchers.Default) {
                CoolerDataItemsReceiver(data, this@ScstTrackImpl)
            }
        }
    }

    interface StringCallback {
        fun onResult(result: String)
    }

    override fun getCoolerHistoricalValues(
        coolerName: String,
        startDate: Date,
        endDate: Date,
        selectedCoolerStatistic: Scst_CoolerStatisticTypes
    ): Scst_TrackResponse {
        // The single statistic is wrapped in an array and passed to the array overload, blocking
        // until it returns.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking getCoolerHistoricalValues(
                coolerName,
                startDate,
                endDate,
                arrayOf(selectedCoolerStatistic)
            )
        }
    }

    override fun forgotPin(): Scst_TrackResponse? {
        return null
    }
}
