package com.dravalix.scs.scstracksdk

import java.time.LocalDateTime

/**
 * Local store of cooler models (the model table), read through an in-memory cache.
 */
interface ModelRepository : RepositoryMarker {
    suspend fun listAll(): Result<List<ModelEntity>>

    suspend fun findByName(name: String): Result<ModelEntity?>

    suspend fun findParent(name: String): Result<ModelEntity?>

    suspend fun saveModel(entity: ModelEntity): Result<Long>

    suspend fun findByModelName(name: String): Result<ModelEntity?>

    suspend fun refreshCache()

    suspend fun findByObjectId(objectId: String): Result<ModelEntity?>

    suspend fun findByIdentifier(identifier: String): Result<List<ModelEntity>>

    suspend fun countAll(): Result<LocalDateTime>
}
