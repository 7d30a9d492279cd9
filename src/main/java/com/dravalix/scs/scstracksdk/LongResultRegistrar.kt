/*
 * Function object that wraps a response lambda in a new LongResultCallback and registers it on the
 * cooler. A fresh callback is made each time it is invoked.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCooler

internal class LongResultRegistrar(
    private val cooler: SCSCooler,
    private val trackManager: CoolerTrackManager
) : ((Long?) -> Unit) -> Unit {
    override fun invoke(onResponse: (Long?) -> Unit) {
        this.registerResponseCallback(onResponse)
    }

    /**
     * The same path invoke takes, also callable directly.
     */
    fun registerResponseCallback(onResponse: (Long?) -> Unit) {
        val cb = LongResultCallback(this.trackManager, onResponse)
        this.cooler.registerCallback(cb)
    }
}
