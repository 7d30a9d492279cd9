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
     * Every argument after macAddress may be null, which keeps the stored value of that column. The
     * columns in order: name, uuid, major, minor, rssi, lastScannedTimestamp,
     * lastScannedTimezoneOffset, lastLocationUpdateTimestamp, visitStarted, inRangeTimestamp,
     * inRangeTimezoneOffset.
     */
    suspend fun upsert(
        macAddress: String,
        beaconName: String? = null,
        beaconAnnouncedId: String? = null,
        beaconAnnouncedMajor: Int? = null,
        beaconAnnouncedMinor: Int? = null,
        rssi: Int? = null,
        lastSeen: Long? = null,
        timeZone: Int? = null,
        lastReported: Long? = null,
        isKnown: Boolean? = null,
        reportTimestamp: Long? = null,
        reportCount: Int? = null,
    )
}
