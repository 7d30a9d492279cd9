package com.dravalix.scs.scstracksdk


/**
 * Outlet, cooler and registration calls as Kotlin suspend functions. Each returns its result or
 * the suspension marker through Object.
 */
interface ScsTrackApi : AbstractSdkBase {
    suspend fun createOutlet(outletType: String, outletName: String, activationCode: String, outletId: String): Result<Boolean>

    suspend fun fetchAllOutlets(): Result<List<OutletEntity>>

    suspend fun fetchCoolerByName(name: String): Result<OutletEntity>

    suspend fun fetchOutlet(id: String): Result<OutletEntity>

    suspend fun registerDevice(appType: Scst_TrackAppTypes, masterType: String, name: String, activationCode: String, deviceId: CharArray): Result<Boolean>

    suspend fun updateOutlet(outlet: OutletEntity): Result<Int>


    suspend fun uploadCoolers(outlets: List<*>)
}
