package app.devicestatus

/**
 * One row of the TrackDeviceStatusLog table: a device status (such as "network" or "dozeMode")
 * that was switched on or off at logTime.
 */
data class DeviceStatusLogEntry(val typeName: String, val isOn: Boolean, val logTime: Long, val id: Long = 0)
