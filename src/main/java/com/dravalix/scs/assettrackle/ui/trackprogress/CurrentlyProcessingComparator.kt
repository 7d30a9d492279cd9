/*
 * Orders coolers that are currently processing before the rest; the arguments are swapped because
 * Boolean ordering puts false before true.
 */
package com.dravalix.scs.assettrackle.ui.trackprogress

import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension

internal class CurrentlyProcessingComparator : Comparator<Scst_CoolerTrackProcessingStateExtension> {
    override fun compare(
        cooler1: Scst_CoolerTrackProcessingStateExtension,
        cooler2: Scst_CoolerTrackProcessingStateExtension
    ): Int {
        return (cooler2.isCurrentlyProcessing).compareTo(cooler1.isCurrentlyProcessing)
    }

}
