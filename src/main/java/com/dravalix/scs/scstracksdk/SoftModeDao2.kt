package com.dravalix.scs.scstracksdk

import java.time.LocalDateTime

/**
 * Local store of soft modes (the soft_mode table), read through an in-memory cache.
 */
interface SoftModeDao2 : RepositoryMarker {
    suspend fun notifySoftModesChanged()

    suspend fun getSoftModeIds(): Result<List<String>>

    suspend fun getLastUpdatedAt(): Result<LocalDateTime>

    suspend fun getAllSoftModes(): List<SoftModeEntity>

    suspend fun insertSoftModes(list: List<SoftModeEntity>): Result<Any?>

    suspend fun clearSoftModes(): Result<Any?>

    suspend fun deleteSoftMode(id: String): Result<Any?>

    suspend fun findSoftModes(key: String): Result<List<SoftModeEntity>>
}
