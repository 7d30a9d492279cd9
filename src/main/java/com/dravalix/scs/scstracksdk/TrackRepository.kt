package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the soft_mode table.
 */
abstract class TrackRepository {
    abstract suspend fun loadCoolerData(): List<SoftModeInfo>
    abstract suspend fun syncPending(): Long?
    abstract suspend fun saveCoolerData(items: List<SoftModeInfo>): LongArray
    abstract suspend fun deleteByKey(key: String): Int
    abstract suspend fun clearAll(): Int
}
