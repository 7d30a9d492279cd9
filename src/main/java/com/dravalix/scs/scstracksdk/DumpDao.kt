package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the outlet table. findOutletTypeId looks up an outlet type id by its type name.
 */
abstract class DumpDao {
    abstract suspend fun count(): List<OutletDetails>
    abstract suspend fun delete(item: Outlet): Int
    abstract suspend fun findOutletTypeId(outletTypeName: String): Long
    abstract suspend fun insert(item: Outlet): Long
    abstract suspend fun insertAll(items: List<Outlet>): Array<Long>
    abstract suspend fun update(item: Outlet): Int
}
