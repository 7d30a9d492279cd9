package com.dravalix.scs.scstracksdk

abstract class CoolerStoreHoursDao {
    internal abstract suspend fun insertPoints(id: Long, fix: Int, top: Int,
                                            `val`: Int, tempEnd: Int,
                                            vals: Int, start: Int, open: Int, etTemperatureSetting: Int,
                                            setting : Int, lowTemperatureSetting: Int, bottomFinishedSetting: Int, highTemperatureSetting: Int, ready: Int)

    internal abstract suspend fun saveTrack(id: Long, fix: Int)

    internal abstract suspend fun markSucceeded(id: String, installing: Long)

    internal abstract suspend fun markFailed(id: String, installing: Long)

    internal abstract suspend fun deleteSession(id: String)

    /**
     * Records are uploaded before the session is marked succeeded or failed, and the result is
     * always true.
     */
    internal open suspend fun sendBatch(id: String, installing: Long, setting : List<CoolerSettings>, succeed: Boolean): Boolean {
        uploadRecords(setting)
        if (succeed) markSucceeded(id, installing) else markFailed(id, installing)
        return true
    }

    internal suspend fun uploadRecords(history: List<CoolerSettings>) {
        // An empty list writes nothing and leaves the session marking to the caller.
        for (sample in history) {
            uploadChunk(sample.coolerId, sample.dayIndex,
                sample.openTimeHour, sample.openTimeMinute, sample.closeTimeHour, sample.closeTimeMinute,
                sample.etFanRestartSetting, sample.openHourMinimum, sample.openMinuteMinimum, sample.closeHourMinimum,
                sample.closeMinuteMinimum, sample.etdMinimum, sample.createdAt, sample.updatedAt)
        }
    }

    internal suspend fun uploadChunk(coolerId: Long, dayIndex: Int, openTimeHour: Int, openTimeMinute:Int,
                                   closeTimeHour:Int, closeTimeMinute:Int, openHourMinimum: Int,
                                    openMinuteMinimum: Int, closeHourMinimum: Int,
                                    closeMinuteMinimum: Int, openHourMaximum: Int, openMinuteMaximum: Int,
                                    closeHourMaximum: Int, closeMinuteMaximum: Int) {
        // For each sample, the track row is saved before its points are inserted.
        saveTrack(coolerId, dayIndex)
        // Arguments reach insertPoints by position only, because its parameter names differ from
        // the ones here.
        insertPoints(coolerId, dayIndex, openTimeHour, openTimeMinute, closeTimeHour,
            closeTimeMinute, openHourMinimum, openMinuteMinimum, closeHourMinimum, closeMinuteMinimum,
        openHourMaximum, openMinuteMaximum, closeHourMaximum, closeMinuteMaximum)
    }
}
