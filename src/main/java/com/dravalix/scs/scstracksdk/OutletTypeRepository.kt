/*
 * Reads and writes outlet types through the outlet type DAO and returns each outcome as a Result,
 * so exceptions reach callers as Result.Failure instead of being thrown. DAO rows are mapped to
 * OutletTypeEntity by copying the id and the name.
 */
package com.dravalix.scs.scstracksdk

class OutletTypeRepository(database: EventsDB) : AbstractSdkComponent(), CoolerHoursSource {
    private val outletTypeDao: OutletTypeDao = database.outletTypeDao()

    private fun mapToOutletTypes(list: List<OutletType>) = list.map {
        OutletTypeEntity(it.outletTypeId, it.outletTypeName)
    }

    private fun mapToOutletType(outletType: OutletType?) =
        outletType?.let { OutletTypeEntity(it.outletTypeId, it.outletTypeName) }

    override suspend fun getCoolerByName(name: String): Result<OutletTypeEntity?> {
        return try {
            // When the DAO returns null, the result is Result.Success(null), not Failure, so
            // callers must check the value as well as the Result type.
            Result.Success(mapToOutletType(outletTypeDao.getByName(name)))
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    override suspend fun updateCoolers(list: List<OutletType>) : Result<Unit> {
        return try {
            // The inserted row ids are not passed on, so success carries no data.
            outletTypeDao.insertAll(list)
            Result.Success(Unit)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    override suspend fun getAllCoolers(): Result<List<OutletTypeEntity>> {
        return try {
            Result.Success(mapToOutletTypes(outletTypeDao.getAll()))
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }
}
