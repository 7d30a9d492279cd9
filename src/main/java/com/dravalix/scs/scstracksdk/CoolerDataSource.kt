package com.dravalix.scs.scstracksdk

/**
 * Suspend-style cooler access that also accepts listeners. getCoolerByName and updateCoolers need
 * non-null arguments.
 */
interface CoolerDataSource : AbstractSdkBase {
    suspend fun getAllCoolers(): Result<List<OutletTypeEntity>>

    suspend fun getCoolerByName(name: String): Result<OutletTypeEntity?>

    suspend fun updateCoolers(coolers: List<OutletTypeEntity>): Result<Unit>
}
