package app.access

import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.ScanTimeResult
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

class ScanTimeUseCase(
    private val  settingsRepository: MultiBottlerSettingsRepository,
    private val trackTimeIsValidUseCase: TrackTimeIsValidUseCase
) : BaseUseCase() {
    suspend fun calculateNextScanTime(params: Params): Either<Throwable, ScanTimeResult> {
        var nextScanTime: Long
        var sleepInterval = 300_000L // Default 5 minutes

        // Get the standard wakeup interval
        val wakeupSeconds = settingsRepository.fetchWakeupInterval().value
        // The setting is in seconds and scan times are epoch millis, e.g. 600 s gives 600_000 ms.
        val wakeupInterval = wakeupSeconds * 1000

        // Check if we're within the valid scan window
        val trackTimeIsValidResult = trackTimeIsValidUseCase.isTrackTimeValid(TrackTimeIsValidUseCase.Params(
            params.nowTimestamp,
            -1L,-1L,-1L,params.zoneOffset
        ))

        // A failed validity check counts as outside the window instead of being passed to the
        // caller as an error.
        val isWithinWindow =  if (trackTimeIsValidResult.isLeft()) {
            false
        } else {
            (trackTimeIsValidResult as Either.Right).getOrNull()!!
        }

        if (isWithinWindow) {
            // The later of the holdoff end and the last scan plus the interval, e.g. last scan
            // 1_000_000 with interval 600_000 gives 1_600_000 unless the holdoff ends later.
            val wakeupNextScanTime = maxOf(settingsRepository.holdoffScanUntilTime, params.lastScanTime + wakeupInterval)

            // Make sure we don't wake up in the past
            nextScanTime = maxOf(wakeupNextScanTime, params.nowTimestamp)

            // Adjust sleep interval based on how close we are to our target time
            sleepInterval = minOf(sleepInterval, nextScanTime - params.nowTimestamp)
        } else {
            if (!settingsRepository.scanAnytime) {
                val zoneOffset = params.zoneOffset
                val nowDate = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(params.nowTimestamp),
                    zoneOffset
                )

                // Only the hour and minute of the window bounds are used below. Seconds and nanos
                // still come from nowDate, so at 05:12:37 a 06:00 start becomes 06:00:37.
                val scanFromTime = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(settingsRepository.getFromScanTime(
                        nowDate.toInstant(zoneOffset).toEpochMilli()
                    )),
                    zoneOffset
                )

                val scanToTime = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(settingsRepository.getToScanTime(
                        nowDate.toInstant(zoneOffset).toEpochMilli()
                    )),
                    zoneOffset
                )

                // Calculate tomorrow's start time based on the from scan time
                val nextMorningWake = nowDate.plusDays(1)
                    .withHour(scanFromTime.hour)
                    .withMinute(scanFromTime.minute)
                    .toInstant(zoneOffset).toEpochMilli()

                val todayStartTime = nowDate
                    .withHour(scanFromTime.hour)
                    .withMinute(scanFromTime.minute)
                    .toInstant(zoneOffset).toEpochMilli()

                val todayEndTime = nowDate
                    .withHour(scanToTime.hour)
                    .withMinute(scanToTime.minute)
                    .toInstant(zoneOffset).toEpochMilli()

                // Decide when to next scan
                nextScanTime = if (settingsRepository.holdoffScanUntilTime <= todayEndTime) {
                    // Branch order matters: a zero holdoff goes to today's start only if that is
                    // still ahead, and otherwise falls through to tomorrow morning.
                    if (settingsRepository.holdoffScanUntilTime == 0L && params.nowTimestamp < todayStartTime) {
                        // No holdoff and today's window hasn't opened yet: scan when it opens
                        todayStartTime
                    } else if (settingsRepository.holdoffScanUntilTime in 1L..<todayStartTime) {
                        // A holdoff that ends before today's window opens: scan when it opens
                        todayStartTime
                    } else if (settingsRepository.holdoffScanUntilTime == 0L) {
                        // No holdoff and today's start has already passed, so wait for tomorrow's
                        // start.
                        nextMorningWake
                    } else {
                        // An explicit holdoffScanUntilTime is still taken into account
                        settingsRepository.holdoffScanUntilTime
                    }
                } else {
                    // Holdoff goes beyond today's window: scan tomorrow morning
                    nextMorningWake
                }
            } else {
                // Same formula as inside the window, but it is not raised to now, so it can lie in
                // the past.
                nextScanTime = maxOf(settingsRepository.holdoffScanUntilTime, params.lastScanTime + wakeupInterval)
            }
        }
        // sleepInterval is only lowered inside the window. Elsewhere it stays at the 5 minute
        // default.
        return Either.Right(ScanTimeResult(
            nextScanTime,
            sleepInterval,
            isWithinWindow
        ))
    }

    data class Params(val nowTimestamp: Long, val lastScanTime: Long, val zoneOffset: ZoneOffset)
}
