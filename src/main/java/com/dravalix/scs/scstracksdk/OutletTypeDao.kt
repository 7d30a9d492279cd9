package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the outletType table.
 */
abstract class OutletTypeDao {
    abstract suspend fun getByName(name: String): OutletType?
    abstract suspend fun getAll(): List<OutletType>
    abstract suspend fun insertAll(list: List<OutletType>): LongArray
}
