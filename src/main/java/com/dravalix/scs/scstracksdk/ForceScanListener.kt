package com.dravalix.scs.scstracksdk

/**
 * Told the cooler names a manual (forced) scan was started for (an empty set when the service
 * stops), and the controller infos read from coolers.
 */
fun interface ForceScanListener {
    fun onUpdate(updated: Set<*>)
}
