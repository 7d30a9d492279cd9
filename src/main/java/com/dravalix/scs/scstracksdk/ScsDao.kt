package com.dravalix.scs.scstracksdk

/**
 * ScsDao
 *  - data access for cooler records
 */
interface ScsDao : AbstractSdkBase {

    // Cooler - Read
    suspend fun loadAllRecords(): List<CoolerEntity>

    suspend fun findByKeyRaw(theSecret: String): CoolerEntity?

    suspend fun findByCode(theSecret: String): CoolerEntity?

    suspend fun findById(theId: Long): CoolerEntity?

    suspend fun savedNames(except: String): CoolerEntity?

    suspend fun fetchExisting(): CoolerEntity?

    suspend fun loadAll(): List<CoolerEntity>

    suspend fun loadAllPending(): List<CoolerEntity>

    suspend fun findByName(theName: String): CoolerEntity?

    suspend fun findBySerial(theSerial: String): CoolerEntity?

    suspend fun findByAssetId(theAssetId: String): CoolerEntity?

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

    suspend fun insertSecret(theRaw: String, theName: String, serial: String, code: CharArray)

    suspend fun upsertRecord(theEntity: CoolerEntity)

    suspend fun saveRecord(theEntity: CoolerEntity)

    suspend fun mergeRecord(theEntity: CoolerEntity)

    suspend fun updateWithParam(theParam: String, theValue: ControllerState?)

    // Cooler - Update (simple)
    suspend fun updateRecord(theEntity: CoolerEntity)

    suspend fun refreshRecord(theEntity: CoolerEntity)

    suspend fun syncRecord(theEntity: CoolerEntity)

    suspend fun updateEnabled(theSecret: String, theFlag: Boolean)

    suspend fun updateLink(theSecret: String, theKey: String)

    suspend fun updateCount(theKey: String, theCount: Int)

    suspend fun updateTimestamp(theKey: String, theEpoch: Long)

    suspend fun updateRange(theName: String, theOffset: Long, theValue: Long)

    suspend fun updateSecret(theKey: String, theValue: String, theBrand: String, theLast: CharArray)

    suspend fun updateCredentials(theKey: String, theUser: String, thePassword: CharArray)

    suspend fun updateFlags(theKey: String, theName: Boolean, theLabel: Boolean)

    // Cooler - Delete / Trim
    suspend fun removeRecord(theEntity: CoolerEntity)

    suspend fun deleteRecord(theEntity: CoolerEntity)

    suspend fun deleteByKey(theKey: String)

    suspend fun resetByKey(theKey: String)

    suspend fun deleteByRange(theKey: String, theOffset: Long, theValue: Long)

    suspend fun purgeRange(theTime: Long, theValue: Long)

    suspend fun deleteRange(theTime: Long, theValue: Long)

    suspend fun clearLogs()

    // Cooler - Queries
    fun clearAll()

    /**
     * hasRecords, existsByName and countRows, like clearAll above, are not suspend functions, so
     * they run on the caller's thread and can be called outside a coroutine.
     */
    fun hasRecords(): Boolean

    fun existsByName(theLabel: String): Boolean

    fun countRows(): Int

    suspend fun updateValue(theKey: String, theValue: Double, theTime: Long)

    suspend fun insertEntity(
        theRaw: String, theName: String, aid: String, sn: String, model: String, code: String,
        theBrand: String, thePassword: CharArray
    )

    suspend fun insertKeyed(
        theRaw: String, theName: String, aid: String, sn: String, model: String, theCount: Int,
        code: String, theTime: Long
    )

    /**
     * saveAndLink treats null as "no key" and skips linkKey; any non-null string, even an empty
     * one, gets linked.
     */
    suspend fun fetchKey(label: String, user: String, serial: String, pass: CharArray): String?

    suspend fun linkKey(label: String, token: String)

    // Fetches a key for the label and links it when one is returned.
    suspend fun saveAndLink(label: String, user: String, serial: String, pass: CharArray) {
        // linkKey runs only when fetchKey returns a key; a null result links nothing and
        // saveAndLink still returns normally, so callers cannot tell the two cases apart.
        fetchKey(label, user, serial, pass)?.let { linkKey(label, it) }
    }
}
