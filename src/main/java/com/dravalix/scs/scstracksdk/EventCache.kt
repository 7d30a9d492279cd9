/*
 * EventCache serves ModelRepository lookups from an in-memory copy of every model row, which it
 * loads from the DAO on first read under a mutex. Most reads go through loadAll, while saveModel
 * and findByObjectId call the DAO directly and so skip the cached list. Each public method except
 * refreshCache catches exceptions and returns them as Result.Failure. Row timestamps are stored as
 * epoch milliseconds and converted to and from UTC LocalDateTime.
 */
package com.dravalix.scs.scstracksdk

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EventCache(
  database: EventsDB
) : AbstractSdkComponent(),
  ModelRepository {

  private val dao = database.modelDao()
  private val cache = mutableListOf<ModelEntity>()
  /**
   * Both loadAll and refreshCache take this lock, so a clear cannot interleave with a fill.
   */
  private val mutex = Mutex()

  private suspend fun loadAll(): List<ModelEntity> {
    return mutex.withLock {
      // Fills the cache only while it is empty, so an empty table is queried again on every call;
      // clearing it in refreshCache forces the next read to reload.
      if (cache.isEmpty()) {
        val records = dao.fetchAll()
        cache.addAll(records.toEntries())
      }
      // Returns a new list, so callers do not see a later clear or reload of the cache.
      cache.toList()
    }
  }

  /**
   * Epoch milliseconds are read as UTC, so updatedUtc 0 becomes 1970-01-01T00:00, and null image
   * names and ancestors become empty.
   */
  private fun List<ModelRecord>.toEntries(): List<ModelEntity> =
    map {
      ModelEntity(
        it.modelName,
        it.modelObjectId,
        it.imageName.orEmpty(),
        it.modelParentName,
        it.modelAncestors.orEmpty(),
        it.isHasDoors,
        LocalDateTime.ofInstant(Instant.ofEpochMilli(it.updatedUtc), ZoneOffset.UTC)
      )
    }

  private fun ModelRecord.toEntry(): ModelEntity {
    return ModelEntity(
      modelName,
      modelObjectId,
      imageName.orEmpty(),
      modelParentName,
      modelAncestors.orEmpty(),
      isHasDoors,
      LocalDateTime.ofInstant(Instant.ofEpochMilli(updatedUtc), ZoneOffset.UTC)
    )
  }
  /**
   * The record takes the object id before the name, the reverse of the entity's order.
   */
  private fun ModelEntity.toRecord() = ModelRecord(
    modelObjectId,
    modelName,
    imageName,
    modelParentName,
    modelAncestors,
    isHasDoors,
    updatedUtc.toInstant(ZoneOffset.UTC).toEpochMilli()
  )

  // Names shorter than 19 characters match as a case-insensitive prefix; longer ones must match whole.
  private suspend fun findFirstMatch(name: String): ModelEntity? {
    // For example, "abc" matches a model named "ABCdef", and the first such model in cache order
    // wins.
    return if (name.length < 19) {
      loadAll().find { name.lowercase() == it.modelName.lowercase().take(name.length) }
    } else {
      loadAll().find { it.modelName.equals(name, ignoreCase = true) }
    }
  }

  override suspend fun findByName(name: String): Result<ModelEntity?> {
    return try {
      // Matches on modelObjectId, not modelName.
      val model = loadAll().find { it.modelObjectId == name }
      Result.Success(model)
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }

  override suspend fun findByIdentifier(identifier: String): Result<List<ModelEntity>> {
    return try {
      val parent = findFirstMatch(identifier)
      val all = loadAll()
      // With a known parent, keep models whose parent name shares the first 19 characters with the identifier.
      val filtered = if (parent != null) {
        all.filter {
          // The substring keeps the first min(19, length) characters, so a 5-character parent name
          // can match only an identifier whose own first 5 characters form its whole prefix, that
          // is, one of length 5.
          !it.modelParentName.isNullOrEmpty() && it.modelParentName?.substring(0..minOf(18, it.modelParentName!!.length - 1)).equals(identifier.substring(0..minOf(18, identifier.length - 1)), ignoreCase = true)
        }
      } else all

      Result.Success(filtered)
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }

  override suspend fun listAll(): Result<List<ModelEntity>> {
    return try {
      Result.Success(loadAll())
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }

  override suspend fun findParent(name: String): Result<ModelEntity?> {
    return try {
      Result.Success(findFirstMatch(name))
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }

  override suspend fun refreshCache() {
    mutex.withLock {
      if (cache.isNotEmpty()) cache.clear()
    }
  }


  override suspend fun countAll(): Result<LocalDateTime> {
    return try {
      // Gives the newest updatedUtc. On an empty cache maxOf throws, which comes back as Failure.
      Result.Success(loadAll().maxOf { it.updatedUtc })
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }

  override suspend fun saveModel(entity: ModelEntity): Result<Long> {
    return try {
      // Writes only to the database; reads keep returning the cached list until refreshCache
      // clears it.
      Result.Success(dao.submitRequest(entity.toRecord()))
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }

  override suspend fun findByModelName(name: String): Result<ModelEntity?> {
    return try {
      // This is an exact case-insensitive match, unlike the prefix rule in findFirstMatch.
      val entity = loadAll().find { it.modelName.equals(name, ignoreCase = true) }
      Result.Success(entity)
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }

  override suspend fun findByObjectId(objectId: String): Result<ModelEntity?> {
    return try {
      // Reads from the DAO, so it can return rows saved after the cache was filled. A missing row
      // gives Success(null).
      val record = dao.requestToken(objectId)
      val model = record?.toEntry()

      Result.Success(model)
    } catch (e: Exception) {
      Result.Failure(e)
    }
  }
}
