/*
 * Keeps a local model store in sync with a remote entity store and answers cooler lookups from the
 * local copy. saveCoolerPassword asks the remote store for models updated after the time the local
 * store reports. It normalizes each one through saveModel and then refreshes the local cache. The
 * lookup methods read only the local store, so remote changes show up there only after a sync. The
 * useDefaultParent flag decides whether saved models are hung under the default parent.
 */
package com.dravalix.scs.scstracksdk

import cloud.CloudException
import java.time.LocalDateTime
import java.time.ZoneOffset
import logging.AppLog
import org.json.JSONArray

class CoolerRegistry(private val remoteDataStore: EntityStore, private val localDataStore: ModelRepository, type: Scst_TrackAppTypes?,
    private val useDefaultParent: Boolean): CoolerDao, AbstractTrackSdk(remoteDataStore, localDataStore) {
    init {
        this.appType = type
    }

    /**
     * Maps one remote record into a ModelEntity and returns the store's result as an Int, or 0
     * when the record is skipped or the save fails. Missing or mistyped fields fall back to empty
     * strings or false.
     */
    private suspend fun saveModel(model: HashMap<String, Any>): Int {
        val modelId = model["modelId"] as? String ?: ""
        val modelName = model["imageName"] as? String ?: ""
        var parent = model["parent"] as? String ?: ""
        val openDeck = model["openDeck"] as? Boolean ?: false
        val objectId = model["objectId"] as? String ?: ""
        // Ancestors stay an empty string unless the record holds a list, which is serialized as a
        // JSON array.
        var ancestors = ""
        with(model["ancestors"]) {
            if (this is ArrayList<*>) ancestors = JSONArray(this).toString()
        }

        // Attach models to the default parent, prepending it to their ancestors
        if (this.useDefaultParent && modelId != "DefaultSCSModelParent") {
            // A record with no parent gets ancestors ["DefaultSCSModelParent"]. If it has
            // ancestors ["a"], the default is prepended, giving ["DefaultSCSModelParent","a"].
            if (model["parent"] == null) {
                ancestors = "[\"DefaultSCSModelParent\"]"
                parent = "DefaultSCSModelParent"
            } else
                ancestors = if (ancestors == "[]") "[\"DefaultSCSModelParent\"]" else ancestors.replace("[", "[\"DefaultSCSModelParent\",")
        }
        // Drops the last character of the timestamp, such as a trailing Z, so that
        // LocalDateTime.parse accepts it.
        val strDate = model["updatedAt"].toString().let { it.substring(0, it.length - 1) };
        val date: LocalDateTime = LocalDateTime.parse(strDate);
        // This check runs after the date is parsed, so a bad timestamp throws here before a
        // non-string modelId can be skipped.
        if (model["modelId"] !is String) return 0
        // The entity stores the negation of openDeck.
        when(val result = this.localDataStore.saveModel(ModelEntity(modelId.trim(), objectId.trim(), modelName, parent.trim(), ancestors.trim(), !openDeck, date))) {
            is Result.Success -> return result.value.toInt();
            is Result.Failure -> return 0;
        }
    }

    override suspend fun getCoolerByName(name: String): Result<ModelEntity?> = this.localDataStore.findByName(name);
    override suspend fun getCoolerByAddress(address: String): Result<ModelEntity?> = this.localDataStore.findParent(address);
    override suspend fun getCoolerId(name: String): Result<ModelEntity?> = this.localDataStore.findByModelName(name);
    override suspend fun getCoolerSettings(objectId: String): Result<ModelEntity?> = this.localDataStore.findByObjectId(objectId);
    override suspend fun getAllCoolers(): Result<List<ModelEntity>> = this.localDataStore.listAll();
    /**
     * Keeps only the models matching the name whose own modelName finds no entries. The first
     * lookup failure is returned at once.
     */
    override suspend fun getCoolerStatus(name: String): Result<List<ModelEntity>> {
        when (val result = localDataStore.findByIdentifier(name)) {
            is Result.Success -> {
                val openDoors = mutableListOf<ModelEntity>()
                for (model in result.value) {
                    when (val r = localDataStore.findByIdentifier(model.modelName)) {
                        is Result.Success -> if (r.value.isEmpty()) openDoors.add(model)
                        is Result.Failure -> return r
                    }
                }
                return Result.Success(openDoors.toList())
            }
            is Result.Failure -> return result
        }
    }

    override suspend fun saveCoolerPassword(password: CharArray, activationCode: String): Result<Int> {
        AppLog.info("LOOKUP: refreshModels on: %s", ThreadInfo.describeThread())
        // Uses the local store's value as the sync point and falls back to the epoch, so a failed
        // read requests every model.
        var time = when (val result = this.localDataStore.countAll()) {
            is Result.Success -> result.value
            is Result.Failure -> LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC)
        }
        try {
            val entityParams = hashMapOf<String, Any>()
            entityParams["opName"] = "getCoolerModelProductTypeInfo2"
            entityParams["activationCode"] = activationCode
            entityParams["deviceId"] = password.concatToString()
            entityParams["appType"] = appType.toString()
            entityParams["query.limit"] = defaultQueryLimit
            // Filters the remote query to records whose updatedAt is after the sync point.
            entityParams["query.condition"] = "[" +
                    "{\"name\": \"updatedAt\", \"type\": \"date\", \"value\": \"" + time.format(defaultParseDateTimeFormatter) + "\", \"operator\": \"greaterThan\"}" +
                    "]"
            val running = System.currentTimeMillis()
            val models = remoteDataStore.findEntity(entityParams)
            AppLog.logger.taskInfo("models ElapsedTime: %s", (System.currentTimeMillis() - running))
            var v = 0;
            // Sums the values from each saveModel call, with skipped or failed records adding 0.
            for (model in models) v += saveModel(model)
            AppLog.logger.taskInfo("Models count: %s", models.size);
            // The cache is refreshed only when at least one model arrived.
            if (models.isNotEmpty()) {
                localDataStore.refreshCache()
            }
            return Result.Success(v)
        } catch (ex: CloudException) {
            // An "Invalid function" error is logged at info level and other cloud errors at error
            // level. Exceptions that are not CloudException propagate.
            if (ex.message?.contains("Invalid function") == true) AppLog.info(ex.toString()) else AppLog.error(
                ex
            )
            return Result.Failure(ex)
        }
    }
}
