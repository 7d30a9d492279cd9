/*
 * Declares the data access contract for cooler records held as CoolerEntity, grouped into reads,
 * inserts and upserts, updates, deletes and trims, and queries. Implementations must supply every
 * member except saveAndLink, the only one with a body. saveAndLink chains fetchKey into linkKey,
 * so a key is linked only when one is found.
 */
package com.dravalix.scs.scstracksdk

/**
 * ScsDao
 *  - data access for cooler records
 */
interface ScsDao : AbstractSdkBase {

    // Cooler - Read
    suspend fun loadAllRecords()

    suspend fun findByKeyRaw(theSecret: String): CoolerEntity?

    suspend fun findByCode(theSecret: String): Boolean

    suspend fun findById(theId: Long): List<CoolerEntity>

    /**
     * Both the name argument and the returned id are nullable, so callers may pass null and must
     * handle a null result.
     */
    suspend fun findCoolerId(theName: String?): Long?

    suspend fun loadCount()

    suspend fun loadAll(): List<CoolerEntity>

    suspend fun loadAllPending(): List<CoolerEntity>

    suspend fun removeByName(theName: String): Boolean

    suspend fun findCachedByKey(theSerial: String)

    suspend fun removeByKey(theAssetId: String): List<CoolerEntity>

    /**
     * Only theKey, theTime and theFlag are required. theName defaults to null, onLoaded defaults
     * to a callback that does nothing, and the returned entity may be null.
     */
    suspend fun getCachedCoolerEntity(
        theKey: String,
        theName: String? = null,
        theTime: Long,
        theFlag: Boolean,
        onLoaded: (CoolerEntity) -> Unit = {}
    ): CoolerEntity?

    // Cooler - Insert/Upsert/Replace
    suspend fun replaceRecord(theEntity: CoolerEntity)

    suspend fun insertRecord(theEntity: CoolerEntity)

    /**
     * Returns a Set of SyncStatus values rather than a single flag, so one call can report several
     * statuses. The code argument arrives as a CharArray rather than a String.
     */
    suspend fun insertSecret(theRaw: String, theName: String, serial: String, code: CharArray): Set<SyncStatus>

    suspend fun upsertRecord(theEntity: CoolerEntity)

    suspend fun saveRecord(theEntity: CoolerEntity)

    suspend fun insertOrIgnore(theEntity: CoolerEntity)

    suspend fun updateWithParam(theParam: String, theValue: ControllerState?)

    // Cooler - Update (simple)
    suspend fun updateRecord(theEntity: CoolerEntity)

    suspend fun updateEntry(theEntity: CoolerEntity)

    suspend fun markDeleted(theEntity: CoolerEntity)

    suspend fun updateEnabled(theSecret: String, theFlag: Boolean)

    suspend fun updateLink(theSecret: String, theKey: String)

    suspend fun updateCount(theKey: String, theCount: Int)

    suspend fun updateTimestamp(theKey: String, theEpoch: Long)

    suspend fun updateRange(theName: String, theOffset: Long, theValue: Long)

    suspend fun updateSecretOrKey(theKey: String, theValue: String, theBrand: String, theLast: CharArray)

    suspend fun updateSecret(theKey: String, theUser: String, thePassword: CharArray): Boolean

    suspend fun updateFlags(theKey: String, theName: Boolean, theLabel: Boolean)

    // Cooler - Delete / Trim
    suspend fun removeRecord(theEntity: CoolerEntity)

    suspend fun deleteEntry(theEntity: CoolerEntity)

    suspend fun loadWithState(theKey: String): CoolerEntity?

    suspend fun findPendingByName(theKey: String)

    suspend fun deleteByRange(theKey: String, theOffset: Long, theValue: Long)

    suspend fun purgeRange(theTime: Long, theValue: Long): Boolean

    suspend fun deleteRange(theTime: Long, theValue: Long): List<CoolerEntity>

    suspend fun clearLogs()

    // Cooler - Queries
    fun clearAll()

    /**
     * isOpen, existsByName and countRows, like clearAll above, are not suspend functions, so
     * they run on the caller's thread and can be called outside a coroutine.
     */
    fun isOpen(): Boolean

    fun existsByName(theLabel: String): Boolean

    fun countRows(): Int

    suspend fun updateValue(theKey: String, theValue: Double, theTime: Long)

    suspend fun insertFullRecord(
        theRaw: String, theName: String, aid: String, sn: String, model: String, code: String,
        theBrand: String, thePassword: CharArray
    ): Boolean

    /**
     * Unlike insertFullRecord, aid and sn are nullable here. This record takes a count and a time
     * in place of a brand and a password.
     */
    suspend fun insertKeyed(
        theRaw: String, theName: String, aid: String?, sn: String?, model: String, theCount: Int,

        code: String, theTime: Long
    )

    /**
     * A null return makes saveAndLink skip linkKey entirely.
     */
    suspend fun fetchKey(label: String, user: String, serial: String, pass: CharArray): String?

    suspend fun linkKey(label: String, token: String)

    // Fetches a key for the label and links it when one is returned.
    suspend fun saveAndLink(label: String, user: String, serial: String, pass: CharArray) {
        // A returned token is passed to linkKey together with the same label. A null from fetchKey
        // ends the call with nothing linked.
        fetchKey(label, user, serial, pass)?.let { linkKey(label, it) }
    }
}
