package com.dravalix.scs.scstracksdk

/**
 * Local store of the coolers' store hours (the store_hours table).
 */
interface StoreHoursRepository : RepositoryMarker {
    suspend fun getHoursByName(coolerName: String): CoolerHoursSnapshot

    suspend fun upsertHours(scsCoolerName: String, serverTimestamp: Long, hours: List<CoolerStoreHoursDayEntity>, forcedUpdate: Boolean)
}
