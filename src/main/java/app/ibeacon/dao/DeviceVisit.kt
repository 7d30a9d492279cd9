package app.ibeacon.dao

/**
 * One row of the IBeaconDevice table: a beacon, when it was last scanned and located, and whether
 * a visit to it is in progress (started when it came into range).
 */
data class DeviceVisit(
    val macAddress: String,
    val name: String,
    val uuid: String,
    val major: Int,
    val minor: Int,
    val rssi: Int?,
    val lastScannedTimestamp: Long?,
    val lastScannedTimezoneOffset: Int?,
    val lastLocationUpdateTimestamp: Long?,
    val visitStarted: Boolean,
    val inRangeTimestamp: Long?,
    val inRangeTimezoneOffset: Int?,
) {
    // The names the visit and location code reads these columns under.
    val isKnown get() = visitStarted
    val isStarted get() = visitStarted
    val lastSeen get() = lastScannedTimestamp
    val startTimestampUtc get() = inRangeTimestamp
    val startTzOffset get() = inRangeTimezoneOffset
    val endTimestampUtc get() = lastScannedTimestamp
    val endTzOffset get() = lastScannedTimezoneOffset
}
