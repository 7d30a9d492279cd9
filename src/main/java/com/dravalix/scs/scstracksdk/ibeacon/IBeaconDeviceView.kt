/*
 * Holds a display snapshot of an iBeacon device, built either from a stored DeviceVisit or from a
 * live altbeacon Beacon. Sorting puts the latest scan day first, then orders by name, then by MAC
 * address.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.text.format.DateUtils
import androidx.annotation.Keep
import app.ibeacon.dao.DeviceVisit
import org.altbeacon.beacon.Beacon
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class IBeaconDeviceView(
    val macAddress: String,
    val name: String,
    val uuid: String,
    val major: Int,
    val minor: Int,
    val lastScannedTimestamp: Long? = null,
    val lastLocationUpdateTimestamp: Long? = null,
    val visitState: IBeaconVisitState = IBeaconVisitState.None,
) : Comparable<IBeaconDeviceView> {
    /**
     * yyyy-MM-dd keeps only the day in the default time zone, so same-day scans tie. A null
     * timestamp formats as the epoch day and sorts last.
     */
    private val dateToCompare: String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(lastScannedTimestamp ?: 0L))

    companion object {
        // The visit state becomes Started only when isStarted is true; any other visit maps to
        // None.
        fun fromVisit(visit: DeviceVisit) = visit.run { IBeaconDeviceView(
            this.macAddress,
            this.name,
            this.uuid,
            this.major,
            this.minor,
            this.lastScannedTimestamp,
            this.lastLocationUpdateTimestamp,
            if (this.isStarted) {
                IBeaconVisitState.Started
            } else {
                IBeaconVisitState.None
            }
        ) }


        // A live beacon carries no timestamps or visit state, so those fields keep their defaults.
        fun fromBeacon(beacon: Beacon) = beacon.run { IBeaconDeviceView(
            this.bluetoothAddress,
            this.bluetoothName ?: "",
            this.id1.toString(),
            this.id2.toInt(),
            this.id3.toInt()
        ) }
    }

    /**
     * Returns false without a location timestamp; otherwise it is true only if that timestamp
     * falls on today's local date.
     */
    val hasLocationToday: Boolean get() = lastLocationUpdateTimestamp?.let {
        DateUtils.isToday(it)
    } ?: false

    override fun compareTo(other: IBeaconDeviceView): Int {
        // Comparing other against this reverses the order, so later days come first. Fixed-width
        // date strings sort lexicographically in chronological order.
        val dateComp = other.dateToCompare.compareTo(this.dateToCompare)

        return if (dateComp != 0) {
            dateComp
        } else {
            val nameComp = this.name.compareTo(other.name)

            if (nameComp != 0) {
                nameComp
            } else {
                // The MAC address breaks ties between entries with the same day and name.
                this.macAddress.compareTo(other.macAddress)
            }
        }
    }
}
