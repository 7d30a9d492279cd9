package com.dravalix.scs.scstracksdk

import androidx.annotation.Keep

/**
 * Immutable snapshot of the tracking-paused state.
 *
 * @property paused `true` if tracking is currently paused.
 * @property untilUtcTimeMillis The UTC time (epoch millis) until which tracking stays paused.
 */
@Keep
data class TrackingPausedInfo internal constructor(
    val paused: Boolean,
    val untilUtcTimeMillis: Long
) {
    companion object {
        /**
         * One shared instance: not paused, until-time 0. Equality compares both fields, since this
         * is a data class.
         */
        private val RESUMED: TrackingPausedInfo = TrackingPausedInfo(false, 0)
        val resumed: TrackingPausedInfo
            get() = RESUMED
    }
}
