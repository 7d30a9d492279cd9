/*
 * Picks one best location fix and records it for a set of controllers.
 * `resolveControllerAddresses` wraps the fine and coarse fixes, merges them, sorts them by time
 * and asks `ChooseBestLocationHandler` for a best fix. It also asks for a best fix among the
 * coarse fixes alone. For each controller returned by `controllerDao.deleteByTimestamp`, it stamps
 * the resolve time, inserts one `SyOSLocation` row and returns the addresses.
 */
package com.dravalix.scs.assettrackle.syos

import android.location.Location
import android.location.LocationManager
import com.dravalix.scs.scstracksdk.ChooseBestLocationHandler
import com.dravalix.scs.scstracksdk.CoolerLocation
import com.dravalix.scs.scstracksdk.LocationProviderInfo
import syos.data.SyOSLocation
import syos.data.SyOSLocationDao
import logging.Logger2
import kotlin.time.Duration.Companion.milliseconds

class LocationResolver(
    private val providerInfo: LocationProviderInfo,
    private val acquireStartTimestamp: Long,
    private val coarseLocations: List<Location>,
    private val fineLocations: List<Location>,
    database: SyOSDatabase,
) {
    companion object {
        private val TAG = LocationResolver::class.java.simpleName
    }

    /**
     * Orders locations by ascending time.
     */
    private object TimeComparator : Comparator<CoolerLocation>  {
            override fun compare(aLhs: CoolerLocation, aRhs: CoolerLocation): Int {
            return aLhs.time.compareTo(aRhs.time)
        }
    }

    private val controllerDao: SyOSControllerDao
    private val locationDao: SyOSLocationDao

    init {
        controllerDao = database.controllerDao()
        locationDao = database.locationDao()
    }

    data class Result(val timestamp: Long, val controllerAddresses: Set<String>)

    suspend fun resolveControllerAddresses(): Result? {
        Logger2.tag(TAG).log(
            """
        onLocationResult: acquireStartTimestamp=$acquireStartTimestamp,
        coarseLocation count=${coarseLocations.size},
        fineLocation count=${fineLocations.size}
        """.trimIndent()
        )
        /**
         * This is the wall-clock resolve time, not the fix time; it is what controllers are
         * stamped with and what `Result` returns.
         */
        val locationTimestamp: Long = System.currentTimeMillis()

        val timezoneOffset: Int = getTimezoneOffset(locationTimestamp)
        /**
         * The offset is added straight to milliseconds, so an offset of 3_600_000 turns 12:00 UTC
         * into a value that reads 13:00.
         */
        val locationLocalTimestamp: Long = locationTimestamp + timezoneOffset

        val fineCoolerLocations = fineLocations.map { CoolerLocation(it) }
        val coarseCoolerLocations = coarseLocations.map { CoolerLocation(it) }
        /**
         * `union` collapses fixes that are equal as `CoolerLocation`; the sort then puts fine and
         * coarse fixes into one ascending time order.
         */
        val allLocations = (fineCoolerLocations union coarseCoolerLocations).sortedWith(TimeComparator)
        /**
         * Returning here, before any DAO call, leaves controller and location rows untouched when
         * no fix qualifies.
         */
        val bestLocation: Location = chooseBestLocation(allLocations) ?: return null

        /**
         * This can be null even when `bestLocation` is not; its three fields are then stored as
         * nulls.
         */
        val bestCoarseLocation: Location? = chooseBestLocation(coarseCoolerLocations)

        val locationValidityInterval = providerInfo.locationValidityIntervalMillis

        val oldControllerList = controllerDao.deleteByTimestamp(locationValidityInterval)

        // Stamp each expired controller and record the resolved location for it
        val macAddrList: List<String> = oldControllerList.map { controller ->
            val macAddress1 = controller.macAddress
            controllerDao.upsert(macAddress1, lastLocationUpdateTimestamp = locationTimestamp)
            // This is the later of the two controller timestamps, or 0 when neither is set. With
            // 0, the elapsed field below becomes the fix time since the epoch.
            val lastDT = maxOf(
                controller.lastScannedTimestamp,
                controller.lastStatusUpdateTimestamp
            ) ?: 0L

            val location = bestLocation

            // The elapsed field is the fix time minus `lastDT` in milliseconds, truncated to whole
            // seconds, so 125_900 ms gives 125. Only `GPS_PROVIDER` fixes are labelled fine; any
            // other provider is labelled coarse.
            locationDao.insert(
                SyOSLocation(
                    macAddress1,
                    locationLocalTimestamp,
                    locationTimestamp,
                    timezoneOffset,
                    (location.time - lastDT).milliseconds.inWholeSeconds,
                    location.latitude,
                    location.longitude,
                    location.accuracy,
                    if (location.provider == LocationManager.GPS_PROVIDER) "fine" else "coarse",
                    (bestCoarseLocation?.latitude),
                    (bestCoarseLocation?.longitude),
                    (bestCoarseLocation?.provider)

                )
            )
            macAddress1
        }

        /**
         * Duplicate addresses collapse here. No controllers still gives a non-null `Result` with
         * an empty set.
         */
        return Result(locationTimestamp, macAddrList.toSet())
    }

    /**
     * Empty input returns null without calling the handler. Otherwise the handler's result, which
     * may itself be null, is passed through.
     */
    private fun chooseBestLocation(
        cLocs: List<CoolerLocation>,
    ): Location? {
        if (cLocs.isEmpty()) return null
        return ChooseBestLocationHandler().findBestLocation(
            cLocs,
            acquireStartTimestamp,
            providerInfo.fineAccuracyMax,
            providerInfo.coarseAccuracyMax,
            providerInfo.maxAllowableCalculatedSpeedMetresPerSecond,
        )
    }

}
