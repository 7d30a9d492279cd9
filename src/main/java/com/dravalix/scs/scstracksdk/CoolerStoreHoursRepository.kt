package com.dravalix.scs.scstracksdk

class CoolerStoreHoursRepository(database: EventsDB) : AbstractSdkComponent(), StoreHoursRepository {
    private val coolerStoreHoursDao: CoolerStoreHoursDao = database.coolerStoreHoursDao()

    private fun mapToCoolerStoreHours(storeHours: StoreHoursResult) = CoolerHoursSnapshot(
        storeHours.coolerId,
        storeHours.coolerName,
        toDomainHoursList(storeHours.hours),
        storeHours.lastSyncTimeUtc,
        storeHours.lastLocalUpdateTimeUtc
    )

    private fun toDomainHoursList(list: List<CoolerStoreHoursDayMutable>) = list.map { toDomainHours(it) }

    /**
     * Arguments are passed by position, so this list and the one in toEntityHours must follow each
     * day type's constructor order; reordering two parameters of the same type would still compile
     * but move values into the wrong fields.
     */
    private fun toDomainHours(day: CoolerStoreHoursDayMutable) = CoolerStoreHoursDayEntity(
        day.coolerId,
        day.dayIndex,
        day.openTimeHour,
        day.openTimeMinute,
        day.closeTimeHour,
        day.closeTimeMinute,
        day.openHourMinimum,
        day.openMinuteMinimum,
        day.closeHourMinimum,
        day.closeMinuteMinimum,
        day.openHourMaximum,
        day.openMinuteMaximum,
        day.closeHourMaximum,
        day.closeMinuteMaximum
    )

    private fun toEntityHoursList(list: List<CoolerStoreHoursDayEntity>) = list.map { toEntityHours(it) }

    private fun toEntityHours(day: CoolerStoreHoursDayEntity) = CoolerStoreHoursDayMutable(
        day.coolerId,
        day.dayIndex,
        day.openTimeHour,
        day.openTimeMinute,
        day.closeTimeHour,
        day.closeTimeMinute,
        day.openHourMinimum,
        day.openMinuteMinimum,
        day.closeHourMinimum,
        day.closeMinuteMinimum,
        day.openHourMaximum,
        day.openMinuteMaximum,
        day.closeHourMaximum,
        day.closeMinuteMaximum
    )

    override suspend fun upsertHours(
        coolerName: String,
        timeUtc: Long,
        hours: List<CoolerStoreHoursDayEntity>,
        replace: Boolean
    ) {
        // The replace flag and timeUtc go to the DAO unchanged, and the DAO decides how rows
        // already stored under this cooler name are treated.
        return coolerStoreHoursDao.replaceHours(coolerName, timeUtc, toEntityHoursList(hours), replace)
    }

    override suspend fun getHoursByName(coolerName: String): CoolerHoursSnapshot {
        return mapToCoolerStoreHours(coolerStoreHoursDao.getCoolerHoursByName(coolerName))
    }
}
