/*
 * Stores opening hours for a cooler, one record per day index, and stamps the cooler with a time.
 * replaceHours writes every day in the list through uploadRecords and uploadChunk, which delete
 * and then insert each day. It then sets either the sync time or the local-update time. Subclasses
 * supply the storage calls.
 */
package com.dravalix.scs.scstracksdk

abstract class CoolerStoreHoursDao {
    /**
     * uploadChunk fills these parameters in order: coolerId goes to id, dayIndex to fix, and the
     * twelve hour and minute values follow, so top gets openTimeHour and ready gets
     * closeMinuteMaximum.
     */
    abstract suspend fun insertHours(id: Long, fix: Int, top: Int,
                                            `val`: Int, tempEnd: Int,
                                            vals: Int, start: Int, open: Int, etTemperatureSetting: Int,
                                            setting : Int, lowTemperatureSetting: Int, bottomFinishedSetting: Int, highTemperatureSetting: Int, ready: Int)

    abstract suspend fun deleteHoursForDay(id: Long, fix: Int)

    abstract suspend fun updateSyncTimeByName(id: String, installing: Long): Int

    abstract suspend fun updateLocalUpdateTimeByName(id: String, installing: Long): Int

    abstract suspend fun getCoolerHoursByName(id: String): StoreHoursResult

    /**
     * Records are uploaded before the cooler's sync or local-update time is set.
     */
    open suspend fun replaceHours(id: String, installing: Long, setting : List<CoolerStoreHoursDayMutable>, succeed: Boolean) {
        uploadRecords(setting)
        // The day records are written whether or not succeed is set; the flag only decides which
        // time receives installing, and the count returned by either update is ignored.
        if (succeed) updateSyncTimeByName(id, installing) else updateLocalUpdateTimeByName(id, installing)
    }

    internal suspend fun uploadRecords(history: List<CoolerStoreHoursDayMutable>) {
        for (sample in history) {
            // Each sample overwrites its own cooler and day, so a day repeated in the list keeps
            // the last entry's values, and an empty list writes nothing.
            uploadChunk(sample.coolerId, sample.dayIndex,
                sample.openTimeHour, sample.openTimeMinute, sample.closeTimeHour, sample.closeTimeMinute,
                sample.openHourMinimum, sample.openMinuteMinimum, sample.closeHourMinimum, sample.closeMinuteMinimum,
                sample.openHourMaximum, sample.openMinuteMaximum, sample.closeHourMaximum, sample.closeMinuteMaximum)
        }
    }

    internal suspend fun uploadChunk(coolerId: Long, dayIndex: Int, openTimeHour: Int, openTimeMinute:Int,
                                   closeTimeHour:Int, closeTimeMinute:Int, openHourMinimum: Int,
                                    openMinuteMinimum: Int, closeHourMinimum: Int,
                                    closeMinuteMinimum: Int, openHourMaximum: Int, openMinuteMaximum: Int,
                                    closeHourMaximum: Int, closeMinuteMaximum: Int) {
        // Order matters, because inserting before this delete would remove the values just written
        // for that day.
        deleteHoursForDay(coolerId, dayIndex)
        // Arguments reach insertHours by position only, because its parameter names differ from
        // the ones here.
        insertHours(coolerId, dayIndex, openTimeHour, openTimeMinute, closeTimeHour,
            closeTimeMinute, openHourMinimum, openMinuteMinimum, closeHourMinimum, closeMinuteMinimum,
        openHourMaximum, openMinuteMaximum, closeHourMaximum, closeMinuteMaximum)
    }
}
