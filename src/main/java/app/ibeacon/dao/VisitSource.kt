package app.ibeacon.dao

/**
 * Tells which activated bottlers collect the beacons of a uuid.
 */
interface VisitSource {
    fun getDevicesForBeaconUuid(beaconUuid: String): Set<Int>

    fun bottlerIdsFor(beaconUuid: String) = getDevicesForBeaconUuid(beaconUuid)

    fun visitIdsFor(beaconUuid: String) = getDevicesForBeaconUuid(beaconUuid)
}
