package app.devicestatus

import java.time.Instant

/**
 * A device status (such as "network" or "dozeMode") switched on or off at a point in time.
 */
data class DeviceStatusEntry(val status: String, val boolValue: Boolean, val date: Instant) {
    /**
     * True when the entry names a status and carries a known time.
     */
    fun isValid(): Boolean = status.isNotBlank() && date.toEpochMilli() > 0L
}
