/*
 * Function object that wraps a response lambda in a new StringResultCallback and registers it on
 * the cooler. A fresh callback is made each time it is invoked.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSCooler

internal class StringResultRegistrar(
    private val cooler: SCSCooler,
    private val trackManager: CoolerTrackManager
) : ((String?) -> Unit) -> Unit {
    override fun invoke(onResponse: (String?) -> Unit) {
        this.registerResponseCallback(onResponse)
    }

    /**
     * The same path invoke takes, also callable directly.
     */
    fun registerResponseCallback(onResponse: (String?) -> Unit) {
        val cb = StringResultCallback(this.trackManager, onResponse)
        this.cooler.registerCallback(cb)
    }
}
