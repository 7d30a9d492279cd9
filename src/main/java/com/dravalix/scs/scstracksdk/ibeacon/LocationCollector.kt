/*
 * Builds location reports for beacon devices from one batch of fine and coarse fixes. The fixes
 * are merged and sorted by time, and ChooseBestLocationHandler picks a best overall fix and a best
 * coarse one. The devices returned by deviceDao.deleteById for the validity cutoff are then marked
 * reported. Each of them gets one IBeaconLocation row per bottler id linked to its UUID. If no
 * best fix is found, including when both lists are empty, the method returns null before touching
 * the database.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.location.Location
import com.dravalix.scs.scstracksdk.ChooseBestLocationHandler
import com.dravalix.scs.scstracksdk.CoolerLocation
import com.dravalix.scs.scstracksdk.LocationProviderInfo
import app.ibeacon.dao.DeviceVisit
import app.ibeacon.dao.IBeaconLocation
import app.ibeacon.dao.VisitSource
import kotlin.time.Duration.Companion.milliseconds
import logging.Logger2
internal class LocationCollector(
    database: IBeaconDatabase,
    private val providerInfo: LocationProviderInfo,
    private val acquireStartTimestamp: Long,
    private val coarseLocations: List<Location>,
    private val fineLocations: List<Location>,
    private val associatedBottlerIdsProvider: VisitSource,
) {
    private val deviceDao = database.deviceDao()

    private val locationDao = database.locationDao()

    /**
     * An empty list returns null without creating the handler. Otherwise the acquisition start and
     * the provider's accuracy and speed limits are passed along, and the handler may still return
     * null.
     */
    private fun chooseBestLocation(locations: List<CoolerLocation>): CoolerLocation? {
        if (locations.isEmpty()) {
            return null
        }
        return ChooseBestLocationHandler().findBestLocation(
            locations,
            acquireStartTimestamp,
            providerInfo.fineAccuracyMax,
            providerInfo.coarseAccuracyMax,
            providerInfo.maxAllowableCalculatedSpeedMetresPerSecond
        )
    }

    data class Result(
        val timestamp: Long,
        val controllerAddresses: Set<DeviceVisit>,
    )

    suspend fun collectControllerAddresses(): Result? {
        Logger2.tag(TAG).d(
            """
        onLocationResult: acquireStartTimestamp=$acquireStartTimestamp,
        coarseLocation count=${coarseLocations.size},
        fineLocation count=${fineLocations.size}
        """.trimIndent()
        )
        val reportTimestampUtc = System.currentTimeMillis()
        val reportTimeZone = getTimeZoneOffset(reportTimestampUtc)
        /**
         * The local time is the UTC time plus the offset, so an offset of 3600000 on 1000000 gives
         * 4600000.
         */
        val reportTimestampLocal = reportTimestampUtc + reportTimeZone
        val coarseCoolerLocations = coarseLocations.map { CoolerLocation(it) }
        /**
         * The union keeps fine fixes ahead of coarse ones and drops equal duplicates. The stable
         * sort then orders them by time, so equal times keep that order.
         */
        val sortedCoolerLocations = (fineLocations.map { CoolerLocation(it) }
            .union(coarseCoolerLocations))
            .sortedWith(TimeComparator())
        val best = chooseBestLocation(sortedCoolerLocations) ?: return null
        /**
         * This may be null, and then the three core fields of each row are null.
         */
        val bestCoarse = chooseBestLocation(coarseCoolerLocations)
        val oldestTimestamp = getLocationValidityMillis(providerInfo)
        /**
         * The devices returned here drive the whole loop and the Result.
         */
        val oldDevices = deviceDao.deleteById(oldestTimestamp)
        val now = reportTimestampUtc
        for (oldDevice in oldDevices) {
            // Every returned device gets lastReported set, even when its UUID has no bottler ids
            // and so no location row.
            deviceDao.upsert(
                macAddress = oldDevice.macAddress,
                lastReported = now
            )
            // A device with no lastSeen counts from 0. The time is in whole seconds (acquireTimeSecs):
            // for example, best.time 5000 and lastSeen 2000 give 3.
            val acquireTimestampUtc = (oldDevice.lastSeen ?: 0L)
            val acquireTime = (best.time - acquireTimestampUtc).milliseconds.inWholeSeconds
            val uuid = oldDevice.uuid
            // Each bottler id adds its own row with the same fix, so two ids give two rows.
            for (bottlerId in associatedBottlerIdsProvider.bottlerIdsFor(uuid)) {
                locationDao.insert(
                    IBeaconLocation(
                        bottlerId = bottlerId,
                        macAddress = oldDevice.macAddress,
                        beaconName = oldDevice.name,
                        beaconAnnouncedId = uuid,
                        beaconAnnouncedMajor = oldDevice.major,
                        beaconAnnouncedMinor = oldDevice.minor,
                        acquireTimestampLocal = reportTimestampLocal,
                        acquireTimestampUtc = reportTimestampUtc,
                        timezone = reportTimeZone,
                        acquireTime = acquireTime,
                        latitude = best.latitude,
                        longitude = best.longitude,
                        accuracy = best.accuracy,
                        accuracyType = if (best.provider == "gps") "fine" else "coarse",
                        coreLatitude = bestCoarse?.latitude,
                        coreLongitude = bestCoarse?.longitude,
                        coreAccuracyType = bestCoarse?.provider,
                    )
                )
            }
        }
        /**
         * The timestamp is the UTC report time, and toSet drops duplicate visits.
         */
        return Result(now, oldDevices.toSet())
    }

    /**
     * Orders fixes oldest first by their time field.
     */
    private class TimeComparator : Comparator<CoolerLocation> {
        override fun compare(o1: CoolerLocation, o2: CoolerLocation): Int {
            return o1.time.compareTo(o2.time)
        }
    }

    companion object {
        private val TAG = LocationCollector::class.java.simpleName
    }
}
