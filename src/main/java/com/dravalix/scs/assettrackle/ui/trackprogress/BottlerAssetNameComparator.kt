/*
 * Sorts coolers by a wrapped comparator first and breaks its ties by bottlerAssetName in ascending
 * natural order, so it supplies the last and weakest key of a comparator chain.
 */
package com.dravalix.scs.assettrackle.ui.trackprogress

import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension

internal class BottlerAssetNameComparator(private val comparator: Comparator<Scst_CoolerTrackProcessingStateExtension>) :
    Comparator<Scst_CoolerTrackProcessingStateExtension> {
    override fun compare(
        cooler1: Scst_CoolerTrackProcessingStateExtension,
        cooler2: Scst_CoolerTrackProcessingStateExtension
    ): Int {
        val result = comparator.compare(cooler1, cooler2)

        return if (result != 0) {
            result
        } else {
            compareValues(cooler1.bottlerAssetName, cooler2.bottlerAssetName)
        }

    }

}
