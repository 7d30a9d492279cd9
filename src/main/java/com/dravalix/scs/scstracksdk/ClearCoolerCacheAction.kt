package com.dravalix.scs.scstracksdk

/**
 * Resets the cache map held by [lifecycleOwner] to an empty map.
 */
internal fun ScstTrackImpl.clearCoolerCacheAction() {
    // Passes a new empty HashMap rather than emptying the map already held.
    availableCoolers.value = HashMap()
}
