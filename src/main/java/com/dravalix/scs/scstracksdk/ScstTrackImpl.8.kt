package com.dravalix.scs.scstracksdk

import connection.ConnectionManager
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.AppLog
import mapping.toSoftModeList
import storage.DataStore

class ScstTrackImpl : AbstractTrack(), Scst_Track, ConnectionManager.CoolerEventListener {
    private val contextHolder: ContextHolder
    private interface StringCallback {
        fun onResult(resultStr: String)
    }

    private val dataStore: DataStore
    private val connectionManager: ConnectionManager

    private val togglePushListeners: Set<TogglePushListener>

    /**
     * runBlocking holds the calling thread until the IO work finishes, so every method here is
     * synchronous for its caller.
     */
    override fun getAvailableSoftModes() = runBlocking(Dispatchers.IO) {
        val response = getDataSource().fetchStatus()

        val data = when (response) {
            is Result.Success -> response.value
            is Result.Failure -> {
                // A failed fetch is logged and treated as an empty list, so callers get no modes
                // rather than an error.
                AppLog.error(response.throwable)
                emptyList()
            }
        }

        val softModeList = data.toSoftModeList()

        Collections.unmodifiableList(softModeList)
    }

    override fun getAverageStatValue(coolerName: String, timeWindowMins: Int, coolerStatistic: Scst_CoolerStatisticTypes): Scst_TrackResponse? {
        return runBlocking {
            async(Dispatchers.IO) {
                AverageLoadTask(this@ScstTrackImpl, coolerName, coolerStatistic, timeWindowMins).call()
            }.await()
        }
    }

    override fun getCooler(coolerName: String) = runBlocking {
        AppLog.info("getCooler on " + ThreadInfo.instance.describeThread())
        // An invalid name throws error 16 instead of returning a response; the same rule applies
        // in the other name-checked methods.
        if (isCoolerNameValid(coolerName)) {

            val cooler = run {
                var resultCooler: Scst_Cooler? = null
                withContext(Dispatchers.IO) {
                    // resultCooler is set only inside this callback. If it is never called, or is
                    // called with null, the method throws error 19.
                    FetchAndSyncTask(this@ScstTrackImpl, coolerName) {
                        resultCooler = it
                    }
                }
                resultCooler
            }

            cooler ?: throw ScstException2(19, context.getString(R.string.scst_cooler_not_found))
        } else {
            throw ScstException2(16, context.getString(R.string.scst_invalid_cooler_name))
        }
    }

    override fun getCoolerHistoricalValues(coolerName: String,
                                           startDate: Date,
                                           endDate: Date, coolerStatistics: Array<Scst_CoolerStatisticTypes>) : Scst_TrackResponse = runBlocking(Dispatchers.IO) {

        if (isCoolerNameValid(coolerName)) {
            val coolerStats = ArrayList<CoolerStatisticImpl>()

            for(statisticType in coolerStatistics) {
                val response = getScheduler().getStatisticsBetween(coolerName, statisticType, startDate, endDate)

                when (response) {
                    is Result.Success -> {
                        for (statistic in response.value) {
                            val statisticTypes = Scst_CoolerStatisticTypes.fromItemType(statistic.itemType)
                            // Items whose itemType maps to no statistic type are dropped silently.
                            if (statisticTypes != null)
                                coolerStats.add(CoolerStatisticImpl(coolerName, statisticTypes, statistic.timeValue.time, statistic.controllerTimeValue, statistic.reportingValue))
                        }
                    }
                    is Result.Failure -> {
                        // One failing statistic type discards everything collected so far, so the
                        // caller gets FAILED with no partial results.
                        return@runBlocking TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(32, ""))
                    }
                }
            }

            TrackResponseImpl(Scst_ResponseStatus.SUCCESS, Collections.unmodifiableList(coolerStats))
        } else {
            throw ScstException2(16, context.getString(R.string.scst_invalid_cooler_name))
        }
    }

    override fun getCoolerModels(parentModelName: String): List<CoolerModelImpl> = runBlocking(Dispatchers.IO) {
        val models = ArrayList<CoolerModelImpl>()

        val coolerModelEntities = when (val response = getSyosRepository().getCoolerStatus(parentModelName)) {
            is Result.Success -> response.value.toMutableList()
            is Result.Failure -> ArrayList()
        }

        // Fall back to a single lookup when the first query yields nothing
        if (coolerModelEntities.isEmpty()) {
            val coolerModelEntity = when (val response = getSyosRepository().getCoolerId(parentModelName)) {
                is Result.Success -> response.value
                is Result.Failure -> null
            }

            coolerModelEntity?.let { coolerModelEntities.add(it) }
        }

        for (coolerModelEntity in coolerModelEntities) {
            // A null image name becomes an empty string.
            models.add(CoolerModelImpl(coolerModelEntity.modelName, coolerModelEntity.imageName ?: "", true))
        }

        models
    }

    override fun getCoolers(): List<Scst_Cooler> = runBlocking(Dispatchers.IO) {
        val loadedCoolerState = getTrackState()
        // A null state or any state other than INITIALISED returns an empty list, so callers
        // cannot tell "not initialised" from "no coolers".
        if (loadedCoolerState?.trackState != Scst_TrackState.INITIALISED) return@runBlocking ArrayList()

        val coolerEntityList = getSettingsRepository().loadAllPending()

        AppLog.info("About to call mapCoolerEntities on Thread %s", ThreadInfo.instance.describeThread())

        return@runBlocking itemListFetcher(coolerEntityList)
    }

    override fun getCoolersForOutlet(outletName: String): List<Scst_Cooler?> {
        return runBlocking {
            withContext(Dispatchers.IO) {
                FetchAndSyncTask(this@ScstTrackImpl) {}.mapCoolerEntities(null, outletName)
            }
        }
    }

    override fun getLastDataItemTime(coolerName: String, dataItem: Scst_CoolerStatisticTypes): Scst_TrackResponse
        = runBlocking(Dispatchers.IO) {
        if (isCoolerNameValid(coolerName)) {
            // The statistic type is passed as its toString() form, not as the enum.
            val responseData = getScheduler().getLatestStatistic(coolerName, dataItem.toString())
            when (responseData) {
                is Result.Success -> TrackResponseImpl(Scst_ResponseStatus.SUCCESS, responseData.value)
                is Result.Failure -> TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(32, ""))
            }
        } else {
            throw ScstException2(16, context.getString(R.string.scst_invalid_cooler_name))
        }
    }
}
