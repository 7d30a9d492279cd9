/*
 * Turns active visits into stored iBeacon visit rows. For each visit id and device id from the
 * provider, it loads the device records and keeps those whose uuid the provider links to that
 * visit. It marks their MAC address as not known and inserts one IBeaconVisit per linked visit id.
 * The kept devices are returned as a set.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import app.ibeacon.dao.DeviceVisit
import app.ibeacon.dao.IBeaconVisit
import app.ibeacon.dao.IBeaconVisitDao
import app.ibeacon.dao.VisitSource

/**
 * Records iBeacon visits for the devices that belong to active visits.
 */
class IBeaconVisitCollector(
    database: IBeaconDatabase,
    private val visitCompletionProvider: VisitCompletionProvider,
) {
    /**
     * Both DAOs are taken from the database once, at construction.
     */
    private val deviceDao: DeviceDao = database.deviceDao()
    private val visitDao: IBeaconVisitDao = database.visitDao()

    interface VisitCompletionProvider : VisitSource {
        /**
         * Returns the active visit ids mapped to the device ids to look up.
         */
        fun getVisitMap(): Map<Int, Long>
    }

    suspend fun collectVisits(): Set<DeviceVisit> {
        val allDevices = mutableListOf<DeviceVisit>()

        visitCompletionProvider.getVisitMap().forEach { (visitId, deviceId) ->
            val currentUtc = System.currentTimeMillis()
            val tzOffset = getTimeZoneOffset(currentUtc)

            // Save each matching device visit to visitDao
            val matchingDevices = deviceDao.findById(deviceId).mapNotNull { device ->
                val visitIds = visitCompletionProvider.visitIdsFor(device.uuid)
                // A device is kept only if its uuid is linked to the visit being processed;
                // dropped devices add nothing to the result.
                if (!visitIds.contains(visitId)) {
                    return@mapNotNull null
                }

                // Upsert each device into the local device table
                deviceDao.upsert(macAddress = device.macAddress, isKnown = false)

                // Local time is UTC plus the stored offset, with nulls read as 0: a start of
                // 1_000_000 with offset 3_600_000 gives 4_600_000.
                val devStartLocal = (device.startTimestampUtc ?: 0L) + (device.startTzOffset ?: 0)
                val devEndLocal = (device.endTimestampUtc ?: 0L) + (device.endTzOffset ?: 0)

                // Writes a row for every visit id the uuid is linked to, not only visitId.
                visitIds.forEach { updatedVisitId ->
                    visitDao.insert(
                        IBeaconVisit(
                            visitId = updatedVisitId,
                            macAddress = device.macAddress,
                            name = device.name,
                            uuid = device.uuid,
                            major = device.major,
                            minor = device.minor,
                            startLocalTimestamp = devStartLocal,
                            endLocalTimestamp = devEndLocal,
                            startLocalTimestampUtc = device.startTimestampUtc ?: 0L,
                            endLocalTimestampUtc = device.endTimestampUtc ?: 0L,
                            timestamp = currentUtc,
                            tzOffset = tzOffset,
                            isExternalBleScanner = false,
                            rssi = device.rssi ?: 0
                        )
                    )
                }
                device
            }
            allDevices.addAll(matchingDevices)
        }
        // The set drops devices that compare equal, such as one record reached through two visits.
        return allDevices.toSet()
    }

    companion object
}
