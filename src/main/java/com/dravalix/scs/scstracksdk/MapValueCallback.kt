/*
 * Data items callback that passes the lambda the value stored under its key. If the key is absent
 * from the response map, the lambda gets null.
 */
package com.dravalix.scs.scstracksdk

internal class MapValueCallback(
    private val trackManager: CoolerTrackManager,
    private val onResponse: (Any?) -> Unit,
    private val key: String
) : CoolerTrackManager.DataItemsCallback() {
    override fun onDataItemsComplete(scsDataItemsResponseMap: Map<String, Any>) {
        (onResponse)(scsDataItemsResponseMap[key])
    }
}
