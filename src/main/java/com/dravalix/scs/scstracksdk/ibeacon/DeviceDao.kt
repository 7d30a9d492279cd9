package com.dravalix.scs.scstracksdk.ibeacon

import app.ibeacon.dao.DeviceVisit

/**
 * Room DAO over the IBeaconDevice table.
 */
interface DeviceDao {
    suspend fun getAll(): List<DeviceVisit>

    suspend fun findByMacAddress(macAddress: String): DeviceVisit?

    // Started visits not scanned within timeoutMillis.
    suspend fun findById(timeoutMillis: Long): List<DeviceVisit>

    // Devices scanned within timeoutMillis that have no location update today.
    suspend fun deleteById(timeoutMillis: Long): List<DeviceVisit>

    // Whether deleteById would find any device.
    suspend fun updateById(timeoutMillis: Long): Boolean

    /**
     * Every argument after macAddress may be null, which keeps the stored value of that column.
     */
    suspend fun upsert(
        macAddress: String,
        name: String? = null,
        uuid: String? = null,
        major: Int? = null,
        minor: Int? = null,
        rssi: Int? = null,
        lastScannedTimestamp: Long? = null,
        lastScannedTimezoneOffset: Int? = null,
        lastLocationUpdateTimestamp: Long? = null,
        visitStarted: Boolean? = null,
        inRangeTimestamp: Long? = null,
        inRangeTimezoneOffset: Int? = null,
    )
}
