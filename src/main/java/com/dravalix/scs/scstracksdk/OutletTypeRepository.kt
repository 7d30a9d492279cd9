package com.dravalix.scs.scstracksdk

class OutletTypeRepository(database: EventsDB) : VisitRecord(), CoolerHoursSource {
    private val outletTypeDao: OutletTypeDao = database.outletTypeDao()

    private fun mapToOutletTypes(list: List<OutletType>) = list.map {
        OutletTypeEntity(it.outletTypeId, it.outletTypeName)
    }

    private fun mapToOutletType(outletType: OutletType?) =
        outletType?.let { OutletTypeEntity(it.outletTypeId, it.outletTypeName) }

    /**
     * Exceptions are returned as Result.Failure rather than thrown. A missing row gives
     * Success(null).
     */
    override suspend fun getCoolerByName(name: String): Result<OutletTypeEntity?> {
        return try {
            Result.Success(mapToOutletType(outletTypeDao.getCoolerByName(name)))
        } catch (e: Exception) {
            return Result.Failure(e)
        }
    }

    override suspend fun updateCoolers(list: List<OutletType>) : Result<Unit> {
        return try {
            // updateAll returns Unit, so success carries no data.
            Result.Success(outletTypeDao.updateAll(list))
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
