/*
 * Keeps outlet records in step between a remote EntityStore and a local CoolerDataStore cache,
 * casting the inherited remoteDataStore and localDataStore to those types. Most reads and updates
 * go straight to the cache. registerDevice and createOutlet call the remote store first and then
 * write the cache. When remote registration throws a CloudException, a local unsynced record is
 * made instead. Uploading coolers saves to the cache and then tells connection listeners to
 * refresh.
 */
package com.dravalix.scs.scstracksdk

import cloud.CloudException
import logging.AppLog
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OutletRepository(
    cloudStore: EntityStore,
    cache: CoolerDataStore,
    networkManager: NetworkManager
) :
    AbstractTrackSdk(
        cloudStore,
        cache
    ), ScsTrackApi {

    init {
        // Stored in the networkManager property inherited from AbstractTrackSdk, since the
        // superclass constructor receives only the two stores.
        this.networkManager = networkManager
    }

    /**
     * Elements that are not OutletEntity are dropped by filterIsInstance before saving. After the
     * save, only listeners that are ConnectionListener get onRefresh, in list order.
     */
    override suspend fun uploadCoolers(outlets: List<*>) {
        (localDataStore as CoolerDataStore).saveSyncResults(outlets.filterIsInstance<OutletEntity>())
        for (observer in listeners) {
            if (observer is ConnectionListener) {
                (observer as ConnectionListener).onRefresh()

            }
        }
    }

    override suspend fun registerDevice(
        appType: Scst_TrackAppTypes,
        masterType: String,
        name: String,
        activationCode: String,
        deviceId: CharArray
    ): Result<Boolean> {
        try {
            // These are the query keys sent to the remote store, with the deviceId char array
            // turned into a string.
            val params: MutableMap<String, Any> = HashMap()
            params["appType"] = appType.toString()
            params["activationCode"] = activationCode
            params["deviceId"] = deviceId.concatToString()
            params["name"] = name
            params["type"] = masterType
            val response: Map<String, String>? =
                (remoteDataStore as EntityStore).queryEntities(params) as Map<String, String>?
            val remOutletId = response?.get("outletId").toString()
            val remOutletName = response?.get("name").toString()
            val remOutletType = response?.get("type").toString()
            val regOutlet: OutletEntity =
                OutletEntity(remOutletId, remOutletName, -1, remOutletType, true)

            // The remote-derived entity, flagged true, is passed to the cache through fetchLatest,
            // and a Failure there ends the call with its throwable.
            val stored = (localDataStore as CoolerDataStore).fetchLatest(regOutlet)
            if (stored is Result.Failure) return Result.Failure(stored.throwable)
        } catch (e: CloudException) {
            // Only CloudException reaches this fallback. Any other exception leaves the method,
            // and the fallback record uses the caller's name and masterType with the flag false.
            AppLog.d(e)
            // Offline fallback: register locally with a generated id, marked as not synced
            val regOutlet: OutletEntity =
                OutletEntity(UUID.randomUUID().toString(), name, -1, masterType, false)
            val stored = (localDataStore as CoolerDataStore).fetchLatest(regOutlet)
            if (stored is Result.Failure) return Result.Failure(stored.throwable)

        }
        return Result.Success(true)
    }

    override suspend fun fetchCoolerByName(name: String): Result<OutletEntity> {
        return (localDataStore as CoolerDataStore).findCoolerSettings(name)
    }

    override suspend fun fetchOutlet(id: String) :Result<OutletEntity> {
        return (localDataStore as CoolerDataStore).deleteCooler(id)
    }

    override suspend fun createOutlet(
        outletType: String,
        outletName: String,
        activationCode: String,
        outletId: String
    ): Result<Boolean> {
        // The id sent remotely and saved locally is the outletId of the entity returned here, not
        // the outletId argument itself.
        val response: Result<OutletEntity> = fetchOutlet(outletId)

        when (response) {
            is Result.Failure -> return Result.Failure(response.throwable)
            is Result.Success -> {
                val remoteOutletId = (response as Result.Success<OutletEntity>).value.outletId
                val params: HashMap<String, Any> = HashMap()
                params["opName"] = "updateOutlet"
                params["activationCode"] = activationCode
                params["outletId"] = remoteOutletId
                params["name"] = outletName
                params["type"] = outletType
                try {
                    // The remote upsert runs first, so the cache is written only if it throws no
                    // CloudException. Both calls run on the IO dispatcher.
                    withContext(Dispatchers.IO) {
                        (remoteDataStore as EntityStore).upsertEntity(params)

                    }
                    withContext(Dispatchers.IO) {
                        (localDataStore as CoolerDataStore).saveInfo(
                            OutletEntity(
                                remoteOutletId,
                                outletName,
                                -1,
                                outletType,
                                true
                            )
                        )

                    }
                } catch (e: CloudException) {
                    AppLog.d(e)
                    return Result.Failure(e)
                }
                return Result.Success(true)
            }
        }
    }

    /**
     * Writes the given entity to the cache and returns the cache's Int result unchanged.
     */
    override suspend fun updateOutlet(outlet: OutletEntity) :Result<Int> {
        return (localDataStore as CoolerDataStore).saveInfo(outlet)
    }

    override suspend fun fetchAllOutlets() :Result<List<OutletEntity>>{

        return (localDataStore as CoolerDataStore).loadAll()
    }
}
