/*
 * Data items callback that forwards the prebuilt string result to the given lambda unchanged.
 */
package com.dravalix.scs.scstracksdk

internal class StringResultCallback(
    private val trackManager: CoolerTrackManager,
    private val onResponse: (String?) -> Unit
) : CoolerTrackManager.DataItemsCallback() {
    override fun onPrebuiltComplete(s: String) {
        (onResponse)(s)
    }
}
