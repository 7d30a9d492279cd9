package com.dravalix.scs.scstracksdk

/**
 * Local store of outlets (the outlet table), read through an in-memory cache. Every result comes
 * wrapped in a Result.
 */
interface CoolerDataStore : RepositoryMarker {
    suspend fun deleteCooler(outletIdRaw: String): Result<OutletEntity>

    suspend fun fetchLatest(outlet: OutletEntity): Result<Long>

    suspend fun deleteOutlet(outlet: OutletEntity): Result<Int>

    suspend fun findCoolerSettings(outletName: String): Result<OutletEntity>

    suspend fun loadAll(): Result<List<OutletEntity>>

    suspend fun saveInfo(outlet: OutletEntity): Result<Int>

    suspend fun saveSyncResults(outletList: List<OutletEntity>): Result<Array<Long>>
}
