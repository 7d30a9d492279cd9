package com.dravalix.scs.assettrackle.syos

import syos.data.SyOSController

/**
 * Room DAO over the SyOSController table (SyOSControllerDaoImpl holds the SQL).
 */
interface SyOSControllerDao {
    /**
     * Inserts or updates the controller's row; null arguments keep the stored value.
     */
    suspend fun upsert(
        macAddress: String,
        rssi: Int? = null,
        lastScannedTimestamp: Long? = null,
        lastScannedTimezoneOffset: Int? = null,
        lastStatusUpdateTimestamp: Long? = null,
        lastLocationUpdateTimestamp: Long? = null,
        visitStarted: Boolean? = null,
        inRangeTimestamp: Long? = null,
        inRangeTimezoneOffset: Int? = null,
        forceDownload: Boolean? = null,
        lastDownloadedHistoryTimestamp: Long? = null,
        lastDownloadedLogTimestamp: Long? = null,
        lastUploadedHistoryTimestamp: Long? = null,
        lastUploadedLogTimestamp: Long? = null,
        lastHistoryDownloadCompleteTimestamp: Long? = null,
        lastLogDownloadCompleteTimestamp: Long? = null,
        lastDownloadedHistoryRawTimestamp: Long? = null,
        lastDownloadedLogRawTimestamp: Long? = null,
        lastUploadedHistoryRawTimestamp: Long? = null,
        lastUploadedLogRawTimestamp: Long? = null,
    )

    /**
     * Marks every controller for a forced download.
     */
    suspend fun forceDownload()

    /**
     * The stored controller, or null.
     */
    suspend fun deleteByMacAddress(macAddress: String): SyOSController?

    /**
     * Stores the last uploaded timestamps of the data type; returns the updated controller.
     */
    suspend fun getByType(macAddress: String, dataType: SyOSDataType, timestamp: Long?, rawTimestamp: Long?): SyOSController? {
        when (dataType) {
            SyOSDataType.History -> upsert(
                macAddress,
                lastUploadedHistoryTimestamp = timestamp,
                lastUploadedHistoryRawTimestamp = rawTimestamp,
            )
            SyOSDataType.Log -> upsert(
                macAddress,
                lastUploadedLogTimestamp = timestamp,
                lastUploadedLogRawTimestamp = rawTimestamp,
            )
        }
        return deleteByMacAddress(macAddress)
    }

    /**
     * Location update time of the controllers located today.
     */
    suspend fun count3(): Map<String, Long>

    /**
     * Whether a controller seen within the interval has no location today.
     */
    suspend fun getSince(since: Long): Boolean

    /**
     * Addresses of the controllers with a started visit.
     */
    suspend fun getLatest(): List<String>

    suspend fun getAll(): List<SyOSController>

    /**
     * Controllers with a started visit not seen within the interval.
     */
    suspend fun deleteAll(since: Long): List<SyOSController>

    /**
     * Controllers seen within the interval that have no location today.
     */
    suspend fun deleteByTimestamp(timestamp: Long): List<SyOSController>
}
