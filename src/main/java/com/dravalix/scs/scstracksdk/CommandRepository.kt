package com.dravalix.scs.scstracksdk

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import org.json.JSONArray
import org.json.JSONException

/**
 * Data Access Object (DAO) implementation for SCS commands.
 *
 * This class provides methods to fetch, store, and manage command data from the underlying
 * database system. It abstracts the implementation details of data retrieval and storage,
 * offering a consistent interface for the application's command management needs.
 *
 * @see ScsCommandDao2 for the interface definition
 */
class CommandRepository(database: EventsDB) : AbstractSdkComponent(), ScsCommandDao2 {

    /**
     * Guards every read and write of commands, so a clear can never interleave with a load.
     */
    private val mutex = Mutex()
    private val dao = database.scsCommandDao()
    /**
     * In-memory copy of every stored command, filled lazily by getCachedCommands and emptied by
     * getPendingCommands.
     */
    private val commands = mutableListOf<ScsCommandEntity2>()


    /**
     * Retrieves all commands from the database asynchronously.
     *
     * This private suspending function fetches all commands from the database DAO and converts
     * the raw data into domain models by calling [toCommandModels].
     *
     * @return A list of [ScsCommandEntity2] objects representing all commands in the database.
     * @see toCommandModels
     */
    private suspend fun loadAllFromDao(): List<ScsCommandEntity2> {
        return toCommandModels(dao.fetchCoolers())
    }

    /**
     * Converts a list of raw command data objects into domain model objects.
     *
     * This method transforms each [ScsCommandEntity] from the database layer into a [ScsCommandEntity2]
     * for use in the application. It handles parsing the JSON-formatted model IDs and converting
     * timestamps from milliseconds to LocalDateTime.
     *
     * @param list The list of raw [ScsCommandEntity] objects from the database.
     * @return A list of [ScsCommandEntity2] domain model objects.
     */
    private fun toCommandModels(list: List<ScsCommandEntity>): List<ScsCommandEntity2> =
        ArrayList<ScsCommandEntity2>(list.size).also { result ->
            list.forEach { data ->
                val models = mutableListOf<String>()
                // A malformed modelIds string is logged rather than thrown, and the command is
                // still returned with whatever ids were read before the failure, possibly none.
                try {
                    val jsonArray = JSONArray(data.modelIds)
                    for (i in 0 until jsonArray.length()) {
                        val s = jsonArray.getString(i)
                        models.add(s)
                    }
                } catch (e: JSONException) {
                    // Logged at debug level only; the bad entry produces no Failure.
                    Logger.d(e)
                }

                // Stored millis are read as UTC wall time. For example, 0 gives 1970-01-01T00:00.
                val time = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(data.updatedUtc),
                    ZoneOffset.UTC
                )

                val element = ScsCommandEntity2(
                    data.objectId,
                    data.productId,
                    data.productRevision,
                    data.fwFrom,
                    data.fwTo,
                    data.bleInterface,
                    data.commandName,
                    data.groupName,
                    data.commandValue,
                    data.readCommand,
                    data.writeCommand,
                    time,
                    models,
                    data.access
                )
                result.add(element)
            }
        }

    /**
     * Converts a list of domain model command objects back into database entity objects.
     *
     * This method transforms each [ScsCommandEntity2] domain model into a [ScsCommandEntity]
     * for storage in the database. It handles serializing the model IDs list to a JSON string
     * and converting timestamps from LocalDateTime to milliseconds.
     *
     * @param list The list of [ScsCommandEntity2] domain model objects.
     * @return A list of [ScsCommandEntity] entity objects suitable for database storage.
     */

    private fun toCommandRecords(list: List<ScsCommandEntity2>): List<ScsCommandEntity> =
        ArrayList<ScsCommandEntity>(list.size).also { result ->
            list.forEach { data ->
                val models = JSONArray(data.models).toString()
                // This is the inverse of the conversion in toCommandModels. toEpochMilli drops
                // anything finer than a millisecond, so a round trip can lose nanoseconds.
                val updated = data.updated.toInstant(ZoneOffset.UTC).toEpochMilli()
                val element = ScsCommandEntity(
                    data.objectId,
                    data.productId,
                    data.productRevision,
                    data.fwFrom,
                    data.fwTo,
                    data.bleInterface,
                    data.commandName,
                    data.groupName,
                    data.commandValue,
                    data.readCommand,
                    data.writeCommand,
                    models,
                    data.access,
                    updated
                )
                result.add(element)
            }
        }

    /**
     * Finds all commands associated with a specific product ID.
     *
     * This method queries the database for commands that match the given product ID
     * and returns them as a properly wrapped Result object.
     *
     * @param productId The product ID to search for.
     * @return A [Result] containing either:
     *   - Success with a list of matching [ScsCommandEntity2] objects
     *   - Failure with an exception if the operation fails
     */

    override suspend fun findCommandsByProductId(productId: Int): Result<List<ScsCommandEntity2>> {
        return try {
            // Reads the database directly, bypassing the in-memory cache, so newly inserted rows
            // are included.
            val result = toCommandModels(dao.fetchRegisterLog(productId))
            Result.Success(result)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Deletes every command stored in the database.
     *
     * @return A [Result] containing either:
     *   - Success with the number of deleted rows
     *   - Failure with an exception if the operation fails
     */
    override suspend fun getAllCommands(): Result<Int> {
        return try {
            val result = dao.fetchEvents()
            Result.Success(result)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Deletes the commands whose object ID starts with the given object ID.
     *
     * @param objectId The object ID to search for.
     * @return A [Result] containing either:
     *   - [Result.Success] with the number of deleted rows
     *   - [Result.Failure] with an exception if the operation fails
     */
    override suspend fun findCommandsByObjectId(objectId: String): Result<Int> {
        return try {
            // The id is passed with a trailing "%", so "abc" also deletes "abc_1_2".
            val result = dao.fetchCoolerByName("$objectId%")
            Result.Success(result)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Retrieves the time at which the stored commands were last updated.
     *
     * When no timestamp is stored, the epoch (UTC) is returned.
     *
     * @return A [Result] containing either:
     *   - Success with a [LocalDateTime] representing the last update time
     *   - Failure with an exception if the operation fails
     */
    override suspend fun clearCommands(): Result<LocalDateTime> {
        return try {
            // A missing timestamp falls back to 0 ms, so callers get 1970-01-01T00:00 rather than
            // a failure.
            val time = dao.clearCache() ?: 0L
            val timestamp = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(time),
                ZoneOffset.UTC
            )
            Result.Success(timestamp)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Finds commands that match the provided firmware version.
     *
     * This method retrieves commands from the database that match the specified product ID,
     * product revision, and firmware version range.
     *
     * @param productId The product ID to filter by.
     * @param productRevision The product revision to filter by.
     * @param firmware The firmware version to filter by.
     * @return A [Result] containing either:
     *   - Success with a list of matching [ScsCommandEntity2] objects
     *   - Failure with an exception if the operation fails
     */
    override suspend fun findCommandsByFirmware(
        productId: Int,
        productRevision: Int,
        firmware: Int
    ): Result<List<ScsCommandEntity2>> {
        return try {
            // This filters the in-memory cache, not the database, so commands stored by
            // insertCommands stay invisible here until getPendingCommands empties the cache and
            // the next call reloads it.
            val commands = getCachedCommands()

            // Both bounds are inclusive: a command with fwFrom 3 and fwTo 5 matches firmware 3, 4
            // and 5, but not 2 or 6.
            val result = commands.filter {
                it.productId == productId &&
                        it.productRevision == productRevision &&
                        it.fwFrom <= firmware &&
                        it.fwTo >= firmware
            }

            Result.Success(result)

        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Lists the object IDs of the commands in the database.
     *
     * @return A [Result] containing either:
     *   - Success with the object IDs
     *   - Failure with an exception if the operation fails
     */
    override suspend fun countCommands(): Result<List<String>> {
        return try {
            val result = dao.fetchBeacons()
            Result.Success(result)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Inserts multiple commands into the database.
     *
     * This method converts the commands to database records and inserts them.
     *
     * @param list The list of commands to insert.
     * @return A [Result] containing either:
     *   - Success when the commands were stored
     *   - Failure with an exception if the operation fails
     */
    override suspend fun insertCommands(list: List<ScsCommandEntity2>): Result<LongArray> {
        return try {
            // Conversion runs inside the try, so a bad timestamp or model list surfaces as a
            // Failure and nothing is saved.
            val records = toCommandRecords(list)
            val result = dao.saveAll(records)
            Result.Success(result)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Clears the in-memory command cache.
     */
    override suspend fun getPendingCommands() {
        // Takes the same lock as loading, so a clear waits for an in-progress load and the next
        // read reloads from the database.
        return mutex.withLock {
            if (commands.isNotEmpty()) {
                commands.clear()
            }
        }
    }

    /**
     * Queries the database for commands matching the given values.
     *
     * @param productId The product ID.
     * @param productRevision The product revision.
     * @param fwFrom The minimum firmware version.
     * @param objectId The object ID.
     * @param fwTo The maximum firmware version, passed to the query as a string.
     * @return A [Result] containing either:
     *   - Success with the list of matching [ScsCommandEntity2] objects
     *   - Failure with an exception if the operation fails
     */
    override suspend fun insertCommand(
        productId: Int,
        productRevision: Int,
        fwFrom: Int,
        objectId: String,
        fwTo: Int
    ): Result<List<ScsCommandEntity2>> {
        return try {
            // fwTo is handed to the query as its decimal text, for example 12 becomes "12", while
            // fwFrom stays an Int.
            val result = dao.insertRecord(productId, productRevision, fwFrom, objectId, "$fwTo")
            val records = toCommandModels(result)
            Result.Success(records)
        } catch (ex: Exception) {
            Result.Failure(ex)
        }
    }

    /**
     * Retrieves the cached commands, loading them from the database when the cache is empty.
     *
     * @return A list of cached [ScsCommandEntity2] objects.
     */
    suspend fun getCachedCommands(): List<ScsCommandEntity2> {
        return mutex.withLock {

            // Emptiness is the only "not loaded" marker, so if the table has no rows, every call
            // queries the database again.
            if (commands.isEmpty()) {
                commands.addAll(loadAllFromDao())
                Logger.log("AllCommands count : %s", commands.size)
            }

            // withLock is inline and releases the mutex in a finally block, so this early return
            // still unlocks. The caller receives a copy of the cache list, which a later clear
            // leaves untouched.
            return commands.toList()
        }
    }
}
