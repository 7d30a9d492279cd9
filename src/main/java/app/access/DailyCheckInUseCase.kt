/*
 * Runs a periodic check-in for one bottler's settings. It picks the settings store, adds the
 * reported wakeup errors and works out whether the previous check-in came late. It then clears and
 * submits the stored events, gathers Bluetooth, location and OS status, and sends all of it
 * through settings.checkIn. A non-null checkIn result stores the ping time, resets the wakeup
 * error count and flushes the device status log, while a null result sets the ping time to zero.
 * Any exception gives Left(UnknownError); otherwise the result is Right(true), even when the app
 * is not activated or the ping failed.
 */
package app.access

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.devicestatus.DeviceStatusLogRepository2
import com.dravalix.scs.scstracksdk.CharArrayProvider
import com.dravalix.scs.scstracksdk.CoolerTracksService
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.EndpointUpdateChecker
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.ScanTimer
import com.dravalix.scs.scstracksdk.ThreadInfo
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import logging.Logger2
class DailyCheckInUseCase(
    private val settingsRepository: MultiBottlerSettingsRepository,
    private val eventsRepository: CoolerTracksService,
    private val syncedTimeClock: ScanTimer,
    private val keyManager: CharArrayProvider,
    private val deviceStatusLogRepository: DeviceStatusLogRepository2,
    private val context: Context
) : BaseUseCase() {
    suspend operator fun invoke(params: Params): Either<UnknownError, Boolean> {
        Logger2.info("USECASE: DailyCheckInUseCase called on Thread %s", ThreadInfo.describeThread())

        return try {
            val bottlerId = params.bottlerId
            // If no repository matches bottlerId, the default settingsRepository is used, the same
            // fallback checkIfDue uses.
            val settings = if (bottlerId != null) {
                settingsRepository.findRepoByBottlerId(bottlerId) ?: settingsRepository
            } else {
                settingsRepository
            }

            if (settings.isAppActivated()) {
                coroutineScope {
                    // Errors add up across calls until a successful ping: a stored 2 plus a
                    // reported 3 gives 5, and a null count adds 0.
                    settings.wakeupErrorCount = settings.wakeupErrorCount + (params.wakeupErrorCount ?: 0)

                    // Time of this check-in, also stored as the last ping time
                    val checkInTime = syncedTimeClock.getCurrentTimeMillis()
                    // This must run before the ping time is overwritten below, because checkIfDue
                    // reads the previous ping time through the same repository lookup.
                    val preconditionError = checkIfDue(checkInTime, bottlerId)

                    // The endpoint check runs on the IO dispatcher next to the check-in, and
                    // coroutineScope does not return until it finishes; an exception from it fails
                    // the scope and reaches the outer catch.
                    launch(Dispatchers.IO) {
                        EndpointUpdateChecker(settings, String(keyManager.fcmServerKey), String(keyManager.apiServerKey)).run()
                    }

                    var eventsCounted = -1L
                    var numberOfClearedRecords = -1L
                    // The order matters: if clearing throws, submission is never tried and both
                    // counts stay -1, but if only submission throws, the cleared count is kept.
                    try {
                        numberOfClearedRecords = eventsRepository.clearAllEventRecordsFromDatabase()
                        eventsCounted = eventsRepository.submitAllEventsToServer()
                    } catch (e: Exception) {
                        // Counts that could not be read stay at -1
                    }

                    val deviceStatus = buildDeviceStatus()

                    val result: Map<String, Any>? = settings.checkIn(
                        numberOfClearedRecords,
                        eventsCounted,
                        settings.getCallingAppVersion(),
                        settings.getActivationCode(),
                        checkInTime,
                        deviceStatus.bleOn,
                        deviceStatus.blePermission,
                        deviceStatus.locationOn,
                        deviceStatus.locationPermission,
                        preconditionError,
                        deviceStatus.androidVersion
                    )

                    // Only a non-null result counts as success; after a failure the stored ping
                    // time is 0, so the next call's checkIfDue returns null and reports no
                    // precondition.
                    if (result != null) {
                        // Successful ping
                        settings.setLastCheckInPingTime(checkInTime)
                        settings.wakeupErrorCount = 0

                        if (result.containsKey("serverUTC")) {
                            // A serverUTC value that is not a Long throws here and goes to the
                            // outer catch, after the ping time and error count have already been
                            // saved.
                            val serverTime = result["serverUTC"] as Long
                            syncedTimeClock.isTimeValid(serverTime)
                        }

                        deviceStatusLogRepository.flushEntries()
                    } else {
                        // Failed ping
                        settings.setLastCheckInPingTime(0L)
                    }
                }
            }

            Either.Right(true)
        } catch (e: Exception) {
            Logger2.error(e)
            Either.Left(UnknownError())
        }
    }

    /**
     * blePermission starts as granted. It becomes "not supported" when there is no adapter, and
     * "not granted" only when Bluetooth is on, the API level is S or higher and a scan or connect
     * permission is missing; with Bluetooth off it stays granted.
     */
    private fun buildDeviceStatus(): DeviceStatus {
        var bleOn = false
        var blePermission = context.getString(R.string.bluetooth_permission_granted)

        val currentApiVersion = Build.VERSION.SDK_INT
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter

        if (bluetoothAdapter == null) {
            blePermission = context.getString(R.string.device_bluetooth_not_supported)
        } else {
            bleOn = bluetoothAdapter.isEnabled
        }

        var locationOn = false
        val locationPermission: String
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location counts as on if either the GPS or the network provider is enabled.
        locationOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermission = context.getString(R.string.location_permission_granted)
        } else {
            locationPermission = context.getString(R.string.location_permission_not_granted)
        }

        // The BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions exist from Android 12 (S)
        // onward, so older versions skip this check.
        if (bleOn && currentApiVersion >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            ) {
                blePermission = context.getString(R.string.bluetooth_permission_not_granted)
            }
        }

        val androidVersion = Build.VERSION.RELEASE
        return DeviceStatus(bleOn, blePermission, locationOn, locationPermission, androidVersion)
    }

    /**
     * With a last ping at 08:00 and a 24-hour daily interval, the expected window runs from 08:00
     * to 09:00 the next day; a check-in at 09:30 is after the window and goes on to
     * findPreconditionError. The interval comes from settingsRepository itself, not from the
     * per-bottler lookup.
     */
    private suspend fun checkIfDue(nowMillis: Long, bottlerId: Int?): String? {
        val lastCheckInPingTime = if (bottlerId != null) {
            (settingsRepository.findRepoByBottlerId(bottlerId) ?: settingsRepository).getLastCheckInPingTime(0L)
        } else {
            settingsRepository.getLastCheckInPingTime(0L)
        }
        if (lastCheckInPingTime == 0L) {
            return null
        }

        val now: Instant = Instant.ofEpochMilli(nowMillis)
        val lastCheckInTime = Instant.ofEpochMilli(lastCheckInPingTime)
        val expectedStart: Instant = lastCheckInTime.plus(settingsRepository.getDailyJobInterval(), ChronoUnit.HOURS)
        val expectedEnd: Instant = expectedStart.plus(graceHours, ChronoUnit.HOURS)

        if (now.isAfter(expectedEnd)) {
            return findPreconditionError(expectedStart.toEpochMilli(), expectedEnd.toEpochMilli())
        }

        return null
    }

    /**
     * The first entry at or after the start is read before clearStatusLog may delete entries, so
     * the validity check uses the log as it was. The power-off reason takes precedence over an
     * invalid entry.
     */
    private suspend fun findPreconditionError(expectedStartMillis: Long, expectedEndMillis: Long): String? {
        val firstEntryAfterStart = deviceStatusLogRepository.firstEntryAtOrAfter(expectedStartMillis)
        if (clearStatusLog(expectedStartMillis, expectedEndMillis)) {
            return context.getString(R.string.precondition_power_off)
        }

        if (firstEntryAfterStart != null && !firstEntryAfterStart.isValid()) {
            return context.getString(R.string.precondition_status_log_invalid)
        }

        return null
    }

    /**
     * Entries in the window are deleted only when a valid entry exists at or before its start, and
     * this returns true only when deleteEntriesBetween returns null.
     */
    private suspend fun clearStatusLog(expectedStartMillis: Long, expectedEndMillis: Long): Boolean {
        val entryAtOrBeforeStart = deviceStatusLogRepository.entryAtOrBefore(expectedStartMillis)
        if (entryAtOrBeforeStart != null && entryAtOrBeforeStart.isValid()) {
            return deviceStatusLogRepository.deleteEntriesBetween(expectedStartMillis, expectedEndMillis) == null
        }
        return false
    }

    /**
     * A null bottlerId selects the default settings, and a null wakeupErrorCount counts as zero.
     */
    data class Params(
        val bottlerId: Int?,
        val wakeupErrorCount: Int? = null
    )

    data class DeviceStatus(
        val bleOn: Boolean,
        val blePermission: String,
        val locationOn: Boolean,
        val locationPermission: String,
        val androidVersion: String
    )

    companion object {
        /**
         * The number of hours added after the expected start before a check-in counts as late.
         */
        private const val graceHours = 1L
    }
}
