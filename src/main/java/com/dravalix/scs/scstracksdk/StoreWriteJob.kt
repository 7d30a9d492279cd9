/*
 * Replaces the stored record for key with cooler, using the repository's local store cast to
 * EventDao.
 */
package com.dravalix.scs.scstracksdk

internal class StoreWriteJob (
    private val repository: CoolerSyncRepository,
    private val key: String,
    private val cooler: CoolerEntity
) {

    suspend fun run() {
        val dao = repository.localDataStore as EventDao
        dao.replaceRecord(key, cooler)
    }
}
