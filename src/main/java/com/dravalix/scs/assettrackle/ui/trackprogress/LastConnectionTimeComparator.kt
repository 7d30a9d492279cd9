/*
 * Defers to a wrapped comparator and breaks its ties by lastConnectionStartTime with the arguments
 * swapped, so the most recent connection sorts first; for example, a 10:05 start precedes a 09:40
 * one.
 */
package com.dravalix.scs.assettrackle.ui.trackprogress

import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension

internal class LastConnectionTimeComparator(private val comparator: Comparator<Scst_CoolerTrackProcessingStateExtension>) :
    Comparator<Scst_CoolerTrackProcessingStateExtension> {
    override fun compare(
        cooler1: Scst_CoolerTrackProcessingStateExtension,
        cooler2: Scst_CoolerTrackProcessingStateExtension
    ): Int {
        val result = comparator.compare(cooler1, cooler2)

        return if (result != 0) {
            result
        } else {
            compareValues(cooler2.lastConnectionStartTime, cooler1.lastConnectionStartTime)
        }

    }

}
