package com.dravalix.scs.scstracksdk

/**
 * Local store of outlet types (the outletType table). Every result comes wrapped in a Result.
 */
interface CoolerHoursSource : RepositoryMarker {
    suspend fun getAllCoolers(): Result<List<OutletTypeEntity>>

    suspend fun getCoolerByName(name: String): Result<OutletTypeEntity?>

    suspend fun updateCoolers(list: List<OutletType>): Result<Unit>
}
