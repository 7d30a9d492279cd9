/*
 * Decides whether scanning is allowed at the given moment, and always answers with Right. A scan
 * holdoff time is checked first; then the current time of day is compared with a from/to window.
 * The window bounds come from TrackSettings when passed as -1, looked up for the current
 * timestamp.
 */
package app.access

import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TimeUtils
import com.dravalix.scs.scstracksdk.TrackSettings
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import timber.log.Timber

// This UseCase checks whether the current time lies in the Scan Time Window
class TrackTimeIsValidUseCase(
    private val settingsRepository: TrackSettings
) :
    BaseUseCase() {

    suspend fun isTrackTimeValid(params: Params):
            Either<Any, Boolean> {
        Timber.Forest.d(
            "UseCase: TrackTimeIsValidUseCase  on: %s",
            ThreadInfo.instance.describeThread()
        )

        /**
         * If a param is left with its default (-1 for 3 below) then
         * it will always take the value from the configuration repo
         * If a holdoff time is passed then that will be used.
         */
        val scanHoldoff: Long = if (params.holdoffScanUntil != -1L) {
            params.holdoffScanUntil
        } else {
            settingsRepository.holdoffScanUntilTime
        }

        // With scanAnytime set, a holdoff of 0 or one already passed allows scanning and skips the
        // window; a future holdoff forbids it either way. A holdoff equal to nowTimestamp matches
        // neither branch and falls through to the window check.
        if (settingsRepository.scanAnytime &&
            (scanHoldoff == 0L || scanHoldoff < params.nowTimestamp)
        ) {
            return Either.Right(true)
        } else if (scanHoldoff > params.nowTimestamp) {
            return Either.Right(false)
        }

        // No scan holdoff in force. Keep going
        val nowTime = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(params.nowTimestamp), params.zoneOffset
        )

        // Converting nowTime back with the same offset yields nowTimestamp again, so the settings
        // lookup gets the caller's timestamp.
        val fromTime = if (params.fromScanTime == -1L) {
            LocalDateTime.ofInstant(
                Instant.ofEpochMilli(
                    settingsRepository.getFromScanTime(nowTime.toInstant(params.zoneOffset).toEpochMilli())
                ), params.zoneOffset
            )
        } else {
            LocalDateTime.ofInstant(
                Instant.ofEpochMilli(params.fromScanTime), params.zoneOffset
            )
        }

        val toTime = if (params.toScanTime == -1L) {
            LocalDateTime.ofInstant(
                Instant.ofEpochMilli(
                    settingsRepository.getToScanTime(nowTime.toInstant(params.zoneOffset).toEpochMilli())
                ), params.zoneOffset
            )
        } else {
            LocalDateTime.ofInstant(
                Instant.ofEpochMilli(params.toScanTime), params.zoneOffset
            )
        }
        val nowMinutes = TimeUtils.minutesOfDay(nowTime)
        // Only minutes of the day are compared, so the dates in fromTime and toTime are ignored,
        // and both ends are inclusive. With bounds giving 480 and 1080, a now giving 480, 750 or
        // 1080 is in range, while 1081 is not.
        val isInRange = !(nowMinutes < TimeUtils.minutesOfDay(fromTime) ||
                nowMinutes > TimeUtils.minutesOfDay(toTime))

        return Either.Right(isInRange)
    }

    data class Params(
        val nowTimestamp: Long,
        val holdoffScanUntil: Long,
        val fromScanTime: Long,
        val toScanTime: Long,
        val zoneOffset: ZoneOffset
    )
}
