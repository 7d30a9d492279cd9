/*
 * Reads syosDaysDataToRetain from the given TrackSettings; the result is nullable.
 */
package com.dravalix.scs.scstracksdk

internal object DaysToRetainReader {
    fun readDaysToRetain(settings: TrackSettings): Int? =
        settings.syosDaysDataToRetain
}
