package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the coolers table. Rows are found by serial; clearVisitStarted and
 * updateControllerCodeRevision run on the caller's thread.
 */
abstract class CoolersDao {
    abstract suspend fun insertCooler(cooler: CoolerData): Long
    abstract suspend fun deleteCooler(cooler: CoolerData): Int
    abstract suspend fun deleteAllCoolers()
    abstract suspend fun updateCoolerModel(serial: String, coolerModelId: String?)
    abstract fun updateControllerCodeRevision(serial: String, controllerCodeRevision: Int)
    abstract suspend fun updateFriendlyName(serial: String, friendlyName: String): Int
    abstract suspend fun updateTemperatureAlarmSet(serial: String, temperatureAlarmSet: Boolean)
    abstract suspend fun updateStatusFields(serial: String, bottlerAssetNumber: String?, status: Int, statusUpdateUtc: Long,
        statusUpdateTzOffset: Long, lastCompletedState: Int, friendlyName: String, oemSerialNumber: String?, coolerModelId: String?,
        productId: Int, productRevision: Int, protocolVersion: Int, controllerCodeRevision: Int)
    abstract suspend fun updateProgress(serial: String, progressMessage: String?, progressPercentage: Int, wasError: Boolean, timeUtc: Long)
    abstract suspend fun updateLastLocationUpdate(serial: String, timestampUtc: Long)
    abstract suspend fun updateVisitStartedRange(serial: String, visitStarted: Boolean, inRangeStartTimeUtc: Long, inRangeStartTimeTzOffset: Long)
    abstract fun clearVisitStarted(serial: String)
    abstract suspend fun getAllNames(): List<String>
    abstract suspend fun getAllCoolers(): List<CoolerData>
    abstract suspend fun getCoolerBySerial(serial: String): CoolerData?
    abstract suspend fun getCoolerIdBySerial(serial: String): Long?
    abstract suspend fun getCoolerWithDetailsBySerial(serial: String): LocationStatusHolder?
    abstract suspend fun getCoolersByOutletName(outletName: String): List<CoolerData>
    abstract suspend fun getCoolersScannedSince(scannedSinceUtc: Long): List<CoolerData>
    abstract suspend fun updateSerialAndName(oldSerial: String, newSerial: String, name: String): Int
    abstract suspend fun clearAllLastCompletedTime()
    abstract suspend fun clearLastCompletedTimeBySerial(serial: String)
    abstract suspend fun updateStoreHoursSyncTime(serial: String, storeHoursSyncUtc: Long): Int
    abstract suspend fun updateCoolerEventState(serial: String, completedState: Int, eventRawTimestamp: Long, timeUtc: Long): Int
    abstract suspend fun updateEventAndScan(serial: String, completedState: Int, eventRawTimestamp: Long, timeUtc: Long): Int
    abstract suspend fun updateTemperature(serial: String, temperature: Double, timeUtc: Long?)
    abstract suspend fun updateScanTemperatureStatus(serial: String, bottlerAssetNumber: String?, rssi: Int, statusUpdateUtc: Long,
        timeUtc: Long, tzOffset: Long, status: Int, temperature: Double)
    abstract suspend fun updateFriendlyNameOemSerialOutlet(serial: String, friendlyName: String, oemSerialNumber: String?, outletId: String?)
    abstract suspend fun updateOutletId(serial: String, outletId: String?): Int
    abstract suspend fun updateNameAndSerialByName(currentName: String, name: String, serial: String, oemId: Int, bottlerId: Int,
        brandId: Int, scanTimeUtc: Long, scanTimeTzOffset: Long)
    abstract suspend fun updateConnectionStartTime(serial: String, connectionStartTimeUtc: Long, connectionStartTzOffset: Long)
    abstract suspend fun updateProductInfoAndTemperature(serial: String, lastCompletedState: Int, statusUpdateUtc: Long,
        statusUpdateTzOffset: Long, temperature: Double, temperatureUnits: String?, productId: Int, productRevision: Int,
        protocolVersion: Int, controllerCodeRevision: Int)
    abstract suspend fun updateScanInfo(serial: String, scanTimeUtc: Long, scanTimeTzOffset: Long, rssi: Int, visitStarted: Boolean,
        inRangeStartTimeUtc: Long, inRangeStartTimeTzOffset: Long): Int
    abstract suspend fun updateProductIdModelRevision(serial: String, productId: Int, coolerModelId: String?, controllerCodeRevision: Int)
}
