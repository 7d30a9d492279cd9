package app.ibeacon.dao

/**
 * The location and visit rows as the iBeacon collectors build them, with the names they give the
 * columns.
 */
fun IBeaconLocation(
    bottlerId: Int,
    macAddress: String,
    beaconName: String,
    beaconAnnouncedId: String,
    beaconAnnouncedMajor: Int,
    beaconAnnouncedMinor: Int,
    acquireTimestampLocal: Long,
    acquireTimestampUtc: Long,
    timezone: Int,
    acquireTime: Long,
    latitude: Double,
    longitude: Double,
    accuracy: Float,
    accuracyType: String,
    coreLatitude: Double?,
    coreLongitude: Double?,
    coreAccuracyType: String?,
) = IBeaconLocation(
    bottlerId, macAddress, beaconName, beaconAnnouncedId, beaconAnnouncedMajor, beaconAnnouncedMinor,
    acquireTimestampLocal, acquireTimestampUtc, timezone, acquireTime, latitude, longitude, accuracy,
    accuracyType, coreLatitude, coreLongitude, coreAccuracyType, null,
)

fun IBeaconVisit(
    visitId: Int,
    macAddress: String,
    name: String,
    uuid: String,
    major: Int,
    minor: Int,
    startLocalTimestamp: Long,
    endLocalTimestamp: Long,
    startLocalTimestampUtc: Long,
    endLocalTimestampUtc: Long,
    timestamp: Long,
    tzOffset: Int,
    isExternalBleScanner: Boolean,
    rssi: Int,
) = IBeaconVisit(
    visitId, macAddress, name, uuid, major, minor, startLocalTimestamp, endLocalTimestamp,
    startLocalTimestampUtc, endLocalTimestampUtc, timestamp, tzOffset, isExternalBleScanner, rssi, null,
)
