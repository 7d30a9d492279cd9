/*
 * Reads consecutiveCoolerConnectionHoldoff from the given TrackSettings; the result is nullable.
 */
package com.dravalix.scs.scstracksdk

internal object ConsecutiveHoldoffReader {
    fun readConsecutiveCoolerHoldoff(settings: TrackSettings): Int? =
        settings.consecutiveCoolerConnectionHoldoff
}
