package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the scs_command table.
 */
abstract class AbstractTracksDao {
    abstract suspend fun clearCache(): Long?
    abstract suspend fun fetchBeacons(): List<String>
    abstract suspend fun fetchCoolerByName(name: String): Int
    abstract suspend fun fetchCoolers(): List<ScsCommandEntity>
    abstract suspend fun fetchEvents(): Int
    abstract suspend fun fetchRegisterLog(limit: Int): List<ScsCommandEntity>
    abstract suspend fun insertRecord(firstValue: Int, secondValue: Int, thirdValue: Int, firstText: String, secondText: String): List<ScsCommandEntity>
    abstract suspend fun saveAll(list: List<ScsCommandEntity>): LongArray
}
