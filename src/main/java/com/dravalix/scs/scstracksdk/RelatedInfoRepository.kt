/*
 * Serves related-info rows from the database through a mutex-guarded in-memory cache, while other
 * calls go straight to the DAO. The cache is filled on the first submitTrack that finds it empty
 * and is then filtered by type. It reflects the database only as of that load until
 * fetchTrackStatus clears it. Every DAO-only call turns thrown exceptions into Result.Failure, and
 * timestamps move between epoch milliseconds and UTC LocalDateTime.
 */
package com.dravalix.scs.scstracksdk

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RelatedInfoRepository(database: EventsDB) : AbstractSdkComponent(), TrackSyncApi {

    private val dao = database.relatedInfoDao()

    /**
     * Converts each row's epoch-millisecond updatedUtc into a UTC LocalDateTime, e.g. 86400000
     * becomes 1970-01-02T00:00.
     */
    private suspend fun load() : List<RelatedInfoEntity> {
        val data = dao.getAll()
        return data.map { origin ->
            RelatedInfoEntity(
                origin.objectId,
                origin.modelName,
                origin.productId,
                LocalDateTime.ofInstant(Instant.ofEpochMilli(origin.updatedUtc), ZoneOffset.UTC),
                origin.type,
                origin.name,
                origin.itemName,
                origin.itemValue
            )
        }
    }

    /**
     * Reverses load's time conversion by reading updatedUtc as UTC and turning it back into epoch
     * milliseconds, so values that came from load keep the same number.
     */
    private fun map(items: List<RelatedInfoEntity>): List<RelatedInfo> {
        return items.map { origin ->
            RelatedInfo(
                origin.objectId,
                origin.modelName,
                origin.productId,
                origin.updatedUtc.toInstant(ZoneOffset.UTC).toEpochMilli(),
                origin.type,
                origin.name,
                origin.itemName,
                origin.itemValue
            )
        }
    }

    /**
     * Serialises access to items so concurrent callers neither load twice nor read while it is
     * being cleared.
     */
    private val mutex = Mutex()

    // In-memory cache, filled from the database on first access
    private val items = mutableListOf<RelatedInfoEntity>()

    override suspend fun submitTrack(key: String): List<RelatedInfoEntity> {
        mutex.withLock {
            // Only an empty cache triggers a load, so when the table itself is empty every call
            // queries the database again.
            if (items.isEmpty()) {
                val list = load()
                items.addAll(list)
            }
            // filter builds a new list, so callers never hold the live cache.
            return items.filter { it.type == key }
        }
    }

    override suspend fun submitTrackList(list: List<RelatedInfoEntity>): Result<LongArray> {
        try {
            // The cache is left untouched here; submitTrack keeps serving the rows it last loaded
            // until fetchTrackStatus clears them.
            val result = dao.insertIds( this.map(list))
            return Result.Success(result)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    override suspend fun fetchTrack(trackKey: String): Result<Int> {
        try {
            val mapped = dao.deleteByObjectId(trackKey)
            return Result.Success(mapped)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    override suspend fun syncAll(): Result<List<String>> {
        try {
            val entity = dao.getObjectIds()
            return Result.Success(entity)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    override suspend fun fetchTrackStatus() {
        mutex.withLock {
            if (items.isNotEmpty()) {
                items.clear()
            }
        }
    }

    override suspend fun clearTrackCache(): Result<LocalDateTime> {
        try {
            // A null latest update falls back to 0, yielding 1970-01-01T00:00 rather than a
            // failure.
            val origin = dao.getLatestUpdate()
            val localDateTime = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(origin ?: 0L),
                ZoneOffset.UTC
            )
            return Result.Success(localDateTime)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }
}
