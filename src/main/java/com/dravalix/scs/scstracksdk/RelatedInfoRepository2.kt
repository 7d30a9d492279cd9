/*
 * Keeps a local store of related-info rows in step with a cloud service and answers lookups from
 * it. Unless refresh is disabled, authenticate pages through cloud records newer than the local
 * last-update time, flattens each record into rows with parseRelatedInfos and saves them with
 * submitTrackList. A short page ends paging; pruneRelatedInfo then handles local object ids absent
 * from the cloud, and the track status is refreshed. register and updateProfile read the rows for
 * a key and choose them by model names taken from a JSON array, keeping the first row per item
 * name. The inherited stores are cast to TrackSyncApi and EntityStore at each use.
 */
package com.dravalix.scs.scstracksdk

import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException

/**
 * cloudStore and cache are handed to AbstractTrackSdk and come back as remoteDataStore and
 * localDataStore; refreshDisabled turns authenticate into a no-op that reports zero rows.
 */
open class RelatedInfoRepository2(
    cloudStore: EntityStore,
    cache: TrackSyncApi,
    types: Scst_TrackAppTypes,
    private val refreshDisabled: Boolean,
) : AbstractTrackSdk(cloudStore, cache), ServiceApi {

    init {
        // appType goes as text into the conditions of both cloud queries, so it must be set before
        // any refresh runs.
        appType = types
    }

    /**
     * Returns the number of rows saved plus the value reported by pruning; deviceId and
     * activationCode are used only as request conditions.
     */
    override suspend fun authenticate(deviceId: CharArray, activationCode: String): Result<Int> {
        if (refreshDisabled) {
            return Result.Success(0)
        }
        return refreshRelatedInfoPages(deviceId, activationCode)
    }

    /**
     * The result starts with every row for modelName, duplicates included, then adds rows for each
     * JSON model name whose item name is not yet present. Example: rows A(m1,x), B(m2,x), C(m2,y),
     * modelName m1 and JSON ["m2"] give [A, C].
     */
    override suspend fun register(key: String, modelName: String, modelNamesJson: String): Result<List<RelatedInfoEntity>> {
        val localDataStore = localDataStore as TrackSyncApi
        val entities = localDataStore.submitTrack(key)
        val list = ArrayList<RelatedInfoEntity>()
        list.addAll(entities.filter { it.modelName == modelName })
        // Malformed JSON ends the loop quietly and returns the rows gathered so far; any other
        // exception is logged and returned as a Failure.
        try {
            val array = JSONArray(modelNamesJson)
            for (i in 0 until array.length()) {
                val matches = entities.filter { it.modelName == array.getString(i) }
                for (relatedInfoEntity in matches) {
                    val exists = list.any { it.itemName == relatedInfoEntity.itemName }
                    if (!exists) {
                        list.add(relatedInfoEntity)
                    }
                }
            }
        } catch (e: JSONException) {
            // Ignore JSON errors and return the current list
        } catch (e: Exception) {
            timber.log.Timber.Forest.e(e)
            return Result.Failure(e)
        }
        return Result.Success(list)
    }

    /**
     * Unlike register, rows are first narrowed by name and the list starts empty, so only rows
     * whose model appears in the JSON array are returned, and malformed JSON can yield an empty
     * list.
     */
    override suspend fun updateProfile(key: String, name: String, extra: String, modelNamesJson: String): Result<List<RelatedInfoEntity>> {
        val localDataStore = localDataStore as TrackSyncApi

        // The store read runs on the IO dispatcher; the matching below runs on the caller's
        // context.
        val entities = withContext(Dispatchers.IO) {
            localDataStore.submitTrack(key).filter { it.name == name }.toMutableList()
        }
        val list = ArrayList<RelatedInfoEntity>()
        try {
            val array = JSONArray(modelNamesJson)
            for (i in 0 until array.length()) {
                val matches = entities.filter { it.modelName == array.getString(i) }
                for (relatedInfoEntity in matches) {
                    val exists = list.any { it.itemName == relatedInfoEntity.itemName }
                    if (!exists) {
                        list.add(relatedInfoEntity)
                    }
                }
            }
        } catch (e: JSONException) {
            // Ignore JSON errors and return the current list
        } catch (e: Exception) {
            timber.log.Timber.Forest.e(e)
            return Result.Failure(e)
        }
        return Result.Success(list)
    }

    /**
     * Turns one cloud record into one row per (model id, extra field) pair. Example: two modelIds
     * and three extra keys give six rows sharing objectId, productType, time, type and name.
     */
    private fun parseRelatedInfos(map: HashMap<String, Any?>): List<RelatedInfoEntity> {
        val list = ArrayList<RelatedInfoEntity>()
        val modelIdList = ArrayList<String>()
        // A modelIds list is used only when every element is a String; otherwise the single
        // modelId is used, or an empty id when that is absent too.
        val modelIds = (map["modelIds"] as ArrayList<*>?)?.takeIf { ids -> ids.all { it is String } } ?: emptyList<String>()
        if (modelIds.isEmpty()) {
            modelIdList.add(map["modelId"] as String? ?: "")
        } else {
            modelIdList.addAll(modelIds.map { it as String })
        }
        val updatedAt = map["updatedAt"]
        val objectId = (map["objectId"] as? String) ?: ""
        val type = (map["type"] as? String) ?: ""
        val name = (map["name"] as? String) ?: ""
        // The last character of updatedAt is dropped before parsing; an empty value throws
        // StringIndexOutOfBoundsException and an unparsable one throws DateTimeParseException, and
        // neither is caught by refreshRelatedInfoPages.
        val updatedAtText = updatedAt.toString().substring(0, updatedAt.toString().length - 1)
        val localDateTime = LocalDateTime.parse(updatedAtText)
        val iterator = map.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            when (next.key) {
                 "objectId", "modelId", "updatedAt", "modelIds", "type", "name", "productType"-> {
                    // Fields already read above
                }
                else -> {
                    val text = next.value.toString()
                    val value = next.value
                    // A list of Strings is stored as JSON array text, a list with any other
                    // element becomes "[]", and every other value is stored through toString.
                    val json = if (value is ArrayList<*>) {
                        val strings = if (value.all { element -> element is String }) { value as List<String> } else emptyList<String>()
                        try {
                            JSONArray(strings).toString()
                        } catch (e: JSONException) {
                            timber.log.Timber.Forest.e(e)
                            text
                        }
                    } else {
                        text
                    }
                    for (modelId in modelIdList) {
                        // productType is parsed as an Int and falls back to 1 when absent or not
                        // numeric.
                        list.add(RelatedInfoEntity(objectId, modelId, (map["productType"] as String?)?.toIntOrNull() ?: 1, localDateTime, type, name, next.key, json))
                    }
                }
            }
        }
        return list
    }

    /**
     * A missing or non-String objectId yields an empty string.
     */
    private fun parseObjectId(map: HashMap<String, Any?>): String {
        return (map["objectId"] as? String) ?: ""
    }


    /**
     * Each pass asks for at most defaultQueryLimit records newer than the timestamp from
     * clearTrackCache, so paging only advances if that timestamp moves forward after the rows of
     * the previous page are saved.
     */
    private suspend fun refreshRelatedInfoPages(deviceId: CharArray, activationCode: String): Result<Int> {
        val localDataStore = localDataStore as TrackSyncApi
        val remoteDataStore = remoteDataStore as EntityStore
        timber.log.Timber.Forest.i("LOOKUP: refreshRelatedInfo on: %s", ThreadInfo.describeThread())
        var totalUpdated = 0
        try {
            while (true) {
                var lastUpdateAt = when (val result = localDataStore.clearTrackCache()) {
                    is Result.Success -> result.value
                    is Result.Failure -> return Result.Failure(result.throwable)
                }
                var updatedAtFormatted = lastUpdateAt.format(defaultParseDateTimeFormatter)

                val conditions = HashMap<String, Any>()
                conditions["opName"] = "getRelatedInfos2"
                conditions["activationCode"] = activationCode
                conditions["deviceId"] = String(deviceId)
                conditions["appType"] = appType.toString()
                conditions["query.limit"] = defaultQueryLimit
                // The filter is sent as JSON text asking for updatedAt greater than the formatted
                // local timestamp.
                conditions["query.condition"] = "[{\"name\": \"updatedAt\", \"type\": \"date\", \"value\": \"$updatedAtFormatted\", \"operator\": \"greaterThan\"}]"

                var startTime = System.currentTimeMillis()

                val cloudInfo = remoteDataStore.fetchCloudInfo(conditions)  // 데이터 가져오는 시간
                timber.log.Timber.Forest.i("getRelatedInfo ElapsedTime: %s", System.currentTimeMillis() - startTime)
                var items = ArrayList<RelatedInfoEntity>()
                for (related in cloudInfo) {
                    items.addAll(parseRelatedInfos(related))
                }

                var updatedCount = 0
                if (items.isNotEmpty()) {
                    when (val result = localDataStore.submitTrackList(items)) {
                        is Result.Success -> {
                            val inserted = result.value
                            // A null list from submitTrackList counts as zero rows.
                            updatedCount = inserted?.size ?: 0
                        }
                        is Result.Failure -> return Result.Failure(result.throwable)
                    }
                }

                totalUpdated += updatedCount
                timber.log.Timber.Forest.i("RelatedInfo updated: %s", totalUpdated)
                // A page of any size other than the limit is treated as the last one. Example:
                // with a limit of 100, pages of 100, 100 and 37 mean three fetches and then
                // pruning; exactly 200 rows need a third, empty fetch.
                if (cloudInfo.size != defaultQueryLimit) {
                    val pruneResult = withContext(Dispatchers.IO) {
                        pruneRelatedInfo(deviceId, activationCode)
                    }
                    val deletedCount = when (pruneResult) {
                        is Result.Success -> {
                            val deleted = pruneResult.value
                            deleted
                        }
                        is Result.Failure -> return Result.Failure(pruneResult.throwable)
                    }
                    // The status refresh is skipped only when the last page was empty, no rows
                    // were saved on any page and nothing was pruned.
                    if (!(cloudInfo.isEmpty() && totalUpdated <= 0 && deletedCount <= 0)) {
                        withContext(Dispatchers.IO) {
                            localDataStore.fetchTrackStatus()
                        }
                    }
                    // The saved total and the pruning value are added into one count.
                    return Result.Success(totalUpdated + deletedCount)
                }
            }
        } catch (e: cloud.zalrilor.ApiException) {
            // Both branches return a Failure; a message containing "Invalid function" is only
            // logged as a warning instead of an error.
            if (e.message?.contains("Invalid function") == true) {
                timber.log.Timber.Forest.w(e)
                return Result.Failure(e)
            } else {
                timber.log.Timber.Forest.e(e)
                return Result.Failure(e)
            }
        }
    }

    /**
     * Fetches every cloud object id without a query limit and compares it with the ids held
     * locally.
     */
    private suspend fun pruneRelatedInfo(deviceId: CharArray, activationCode: String): Result<Int> {
        val localDataStore = localDataStore as TrackSyncApi
        val remoteDataStore = remoteDataStore as EntityStore

        val conditions = HashMap<String, Any>()
        conditions["opName"] = "getRelatedInfoIds2"
        conditions["activationCode"] = activationCode
        conditions["deviceId"] = String(deviceId)
        conditions["appType"] = appType.toString()

        var deletedCount = 0

        try {
            val cloudObjectIds = mutableListOf<String>()
            val cloudInfo = remoteDataStore.fetchCloudInfo(conditions)
            for (related in cloudInfo) {
                cloudObjectIds.add(parseObjectId(related))
            }

            val syncResult = localDataStore.syncAll()
            @Suppress("UNCHECKED_CAST")
            val localObjectIds = (syncResult as? Result.Success<List<String>>)?.value ?: emptyList()

            for (localId in localObjectIds) {
                if (!cloudObjectIds.contains(localId)) {
                    when (val result = localDataStore.fetchTrack(localId)) {
                        is Result.Success -> {
                            // deletedCount takes the Int returned by fetchTrack for each local id
                            // that is absent from the cloud list.
                            deletedCount = result.value
                        }
                        is Result.Failure -> return Result.Failure(result.throwable)
                    }
                }
            }
            timber.log.Timber.Forest.i("Related info deleted: %s", deletedCount)
        } catch (e: cloud.zalrilor.ApiException) {
            // An ApiException is logged and not rethrown, so pruning still returns Success with
            // the count reached so far.
            if (e.message?.contains("Invalid function") == true) {
                timber.log.Timber.Forest.w(e)
            } else {
                timber.log.Timber.Forest.e(e)
            }
        }

        return Result.Success(deletedCount)
    }
}
