package com.dravalix.scs.scstracksdk

/**
 * Told the cooler names a manual (forced) scan was started for; an empty set when the service
 * stops.
 */
fun interface ForceScanListener {
    fun onUpdate(updated: Set<String>)
}
