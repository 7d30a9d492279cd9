/*
 * Keeps an in-memory cache of soft modes loaded from the database DAO and converts between stored
 * SoftModeInfo rows and SoftModeEntity objects. In stored rows, string lists are JSON text and
 * timestamps are epoch milliseconds. Reads of the mode list go through getAllSoftModes, which
 * fills the cache under the mutex only when it is empty. Insert, clear and delete write straight
 * to the DAO, so notifySoftModesChanged must follow them before reads see the change. Each other
 * public operation catches exceptions and returns them as Result.Failure.
 */
package com.dravalix.scs.scstracksdk

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLog
import org.json.JSONArray
import org.json.JSONException

internal open class SoftModeRepository(database: EventsDB) : AbstractSdkComponent(), SoftModeDao2 {

    private val mutex = Mutex()
    private val dao: TrackRepository = database.softModeDao()
    /**
     * An empty list doubles as the "not loaded" marker, so when the table is empty every read
     * queries the database again.
     */
    private val modes = mutableListOf<SoftModeEntity>()

    override suspend fun notifySoftModesChanged() {
        // Emptying the cache makes the next getAllSoftModes() reload from the database.
        mutex.withLock {
            if (modes.isNotEmpty()) {
                modes.clear()
            }
        }
    }

    override suspend fun getSoftModeIds(): Result<List<String>> =
        try {
            Result.Success(getAllSoftModes().map { it.objectId })
        } catch (e: Exception) {
            Result.Failure(e)
        }

    override suspend fun getLastUpdatedAt(): Result<LocalDateTime> =
        try {
            val lastUpdated = dao.syncPending()
            // A null from the DAO becomes epoch zero, so the result is 1970-01-01T00:00 in UTC.
            Result.Success(LocalDateTime.ofInstant(Instant.ofEpochMilli(lastUpdated ?: 0L), java.time.ZoneOffset.UTC))
        } catch (e: Exception) {
            Result.Failure(e)
        }

    // Loads the modes from the database on first use and keeps them cached.
    override suspend fun getAllSoftModes(): List<SoftModeEntity> = mutex.withLock {
        if (modes.isEmpty()) {
            modes.addAll(loadModes())
        }
        // Returns a copy so callers never hold the list that the mutex guards.
        modes.toList()
    }

    private suspend fun loadModes(): List<SoftModeEntity> =
        toDomainModes(dao.loadCoolerData())

    private fun toDomainModes(list: List<com.dravalix.scs.scstracksdk.SoftModeInfo>): List<SoftModeEntity> = list.map { softModeEntity ->
        val models = buildList {
            // A JSONException ends the loop but keeps any strings added before it, so the entity
            // gets a partial or empty list instead of failing.
            try {
                val jsonArray = JSONArray(softModeEntity.models)
                for (i in 0 until jsonArray.length()) {
                    add(jsonArray.getString(i))
                }
            } catch (e: JSONException) {
                AppLog.d(e)
            }
        }

        val relatedModes = buildList {
            try {
                val jsonArray = JSONArray(softModeEntity.relatedSoftModes)
                for (i in 0 until jsonArray.length()) {
                    add(jsonArray.getString(i))
                }
            } catch (e: JSONException) {
                AppLog.d(e)
            }
        }

        // Null text fields become empty strings, and updatedUtc is read as UTC, so 0 maps to
        // 1970-01-01T00:00.
        SoftModeEntity(
            softModeEntity.objectId,
            softModeEntity.softModeId,
            softModeEntity.displayName ?: "",
            softModeEntity.description ?: "",
            softModeEntity.imageName ?: "",
            softModeEntity.softModeType,
            softModeEntity.displayOrder,
            LocalDateTime.ofInstant(Instant.ofEpochMilli(softModeEntity.updatedUtc), java.time.ZoneOffset.UTC),
            models,
            relatedModes
        )
    }

    private fun toEntities(list: List<SoftModeEntity>): List<com.dravalix.scs.scstracksdk.SoftModeInfo> = list.map { softModeInfo ->
        com.dravalix.scs.scstracksdk.SoftModeInfo(
            softModeInfo.objectId,
            softModeInfo.softModeId2,
            softModeInfo.displayName,
            softModeInfo.description,
            softModeInfo.imageName,
            softModeInfo.softModeType,
            softModeInfo.displayOrder,
            softModeInfo.updatedUtc.toInstant(ZoneOffset.UTC).toEpochMilli(),
            JSONArray(softModeInfo.models).toString(),
            JSONArray(softModeInfo.relatedSoftModes).toString()
        )
    }

    /**
     * Only the database is written; the cached list keeps its old contents until
     * notifySoftModesChanged() runs.
     */
    override suspend fun insertSoftModes(list: List<SoftModeEntity>): Result<Any?> =
        try {
            Result.Success(dao.saveCoolerData(toEntities(list)))
        } catch (e: Exception) {
            Result.Failure(e)
        }

    override suspend fun clearSoftModes(): Result<Any?> =
        try {
            // Like the insert, this changes only the database and leaves the cache untouched.
            Result.Success(dao.clearAll())
        } catch (e: Exception) {
            Result.Failure(e)
        }

    override suspend fun deleteSoftMode(id: String): Result<Any?> =
        try {
            // The cache is untouched here too, so a deleted mode stays visible until
            // notifySoftModesChanged runs.
            Result.Success(dao.deleteByKey(id))
        } catch (e: Exception) {
            Result.Failure(e)
        }

    override suspend fun findSoftModes(key: String): Result<List<SoftModeEntity>> =
        try {
            // Filters the cached list by exact equality of softModeType, so a failed reload is
            // reported as Result.Failure.
            Result.Success(getAllSoftModes().filter { it.softModeType == key })
        } catch (e: Exception) {
            Result.Failure(e)
        }
}
