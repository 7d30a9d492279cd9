/*
 * Batch timestamp callback that passes each result to the given lambda unchanged, null included.
 */
package com.dravalix.scs.scstracksdk

internal class LongResultCallback(
    private val trackManager: CoolerTrackManager,
    private val onResponse: (Long?) -> Unit
) : CoolerTrackManager.BatchTimestampCallback() {
    override fun onResult(l: Long?) {
        (onResponse)(l)
    }
}
