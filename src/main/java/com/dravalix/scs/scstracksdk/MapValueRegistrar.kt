/*
 * Function object that wraps a response lambda in a MapValueCallback tied to the fixed key and
 * registers it on the cooler. A fresh callback is made each time it is invoked.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCooler

internal class MapValueRegistrar(
    private val cooler: SCSCooler,
    private val trackManager: CoolerTrackManager,
    private val key: String
) : ((Any?) -> Unit) -> Unit {
    override fun invoke(onResponse: (Any?) -> Unit) {
        this.registerResponseCallback(onResponse)
    }

    /**
     * Every callback made here shares the registrar's single key.
     */
    fun registerResponseCallback(onResponse: (Any?) -> Unit) {
        val cb = MapValueCallback(this.trackManager, onResponse, this.key)
        this.cooler.registerCallback(cb)
    }
}
