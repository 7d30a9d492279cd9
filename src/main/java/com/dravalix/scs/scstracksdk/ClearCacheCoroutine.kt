/*
 * Clears cached coolers by replacing the tracker's available-cooler map with a new empty map.
 */
package com.dravalix.scs.scstracksdk

internal class ClearCacheCoroutine(private val track: ScstTrackImpl) {
    suspend operator fun invoke() {
        track.availableCoolers.value = HashMap()
    }
}
