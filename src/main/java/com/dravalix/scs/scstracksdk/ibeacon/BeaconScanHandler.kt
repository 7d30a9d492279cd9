/*
 * Turns one Bluetooth LE scan result into an iBeacon and records the sighting in the device table,
 * off the calling thread. Beacons whose UUID scstTrack does not track are dropped. For the rest,
 * the device row is upserted by MAC address. If the device is not yet marked known, the listener
 * first gets onBeaconDetected and the report fields are set. Every tracked sighting then ends with
 * onBeaconUpdated.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.bluetooth.le.ScanResult
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconParser
import com.dravalix.scs.scstracksdk.ScstTrackImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BeaconScanHandler(
    private val scanResult: ScanResult,
    private val coroutineScope: CoroutineScope,
    database: IBeaconDatabase,
    private val scstTrack: ScstTrackImpl,
    private val interceptor: Listener
) {
    private val deviceDao = database.deviceDao()

    /**
     * Parsing runs on the caller's thread, but the database work and both listener callbacks run
     * in a coroutine on Dispatchers.IO, so handleScan returns before they happen.
     */
    fun handleScan() {
        val beacon = toBeacon(scanResult) ?: return
        coroutineScope.launch(context = Dispatchers.IO) {
            handleBeacon(beacon)
        }
    }

    private class ReportState(
        val timestamp: Long,
        val count: Int,
        val enabled: Boolean = true,
    )

    private suspend fun handleBeacon(beacon: Beacon) {
        // Filter uninteresting beacon type
        val uuid = beacon.id1.toString()
        /**
         * Untracked UUIDs return here, before any database read or listener call.
         */
        if (!scstTrack.hasBeaconForUuid(uuid)) {
            return
        }
        val macAddress = beacon.bluetoothAddress
        val oldDevice = deviceDao.findByMacAddress(macAddress)
        val now = System.currentTimeMillis()
        val timeZone = getTimeZoneOffset(now)
        /**
         * The device counts as new when it has no row or its isKnown is false or null. For devices
         * already known, the three report fields go to upsert as null.
         */
        val isNewDevice = (oldDevice?.isKnown != true)
        val deviceReportState = when {
            isNewDevice -> {
                interceptor.onBeaconDetected(beacon)
                ReportState(
                    timestamp = now,
                    count = timeZone,
                )
            }

            else -> null
        }
        deviceDao.upsert(
            macAddress = macAddress,
            beaconName = beacon.bluetoothName ?: "",
            beaconAnnouncedId = uuid,
            beaconAnnouncedMajor = beacon.id2.toInt(),
            beaconAnnouncedMinor = beacon.id3.toInt(),
            rssi = beacon.rssi,
            lastSeen = now,
            timeZone = timeZone,
            isKnown = deviceReportState?.enabled,
            reportTimestamp = deviceReportState?.timestamp,
            reportCount = deviceReportState?.count
        )
        /**
         * This runs after the upsert for every tracked beacon, so a first sighting gives
         * onBeaconDetected and then onBeaconUpdated.
         */
        interceptor.onBeaconUpdated(beacon)
    }

    interface Listener {
        fun onBeaconDetected(beacon: Beacon)
        fun onBeaconUpdated(beacon: Beacon)
    }

    companion object {
        /**
         * The layout matches bytes 2-3 against 0215 and reads identifiers from bytes 4-19, 20-21
         * and 22-23 plus the power byte 24. These become the id1, id2 and id3 read in
         * handleBeacon.
         */
        private const val IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"

        /**
         * Returns null when the scan has no record or the bytes do not fit the layout. A new
         * parser is built on each call.
         */
        fun toBeacon(scanResult: ScanResult): Beacon? {
            return scanResult.scanRecord?.let { record ->
                val beaconParser = BeaconParser().setBeaconLayout(IBEACON_LAYOUT)
                return@let beaconParser.fromScanData(
                    record.bytes,
                    scanResult.rssi,
                    scanResult.device,
                    System.currentTimeMillis()
                )
            }
        }
    }
}
