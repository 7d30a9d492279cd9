/*
 * Starts the track service, passing the bottler id only when more than one bottler is activated
 * and null otherwise.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.updateActivatedBottlerCount(bottlerId: Int) {
    val count = activatedBottlers.size
    startTrackServiceAsync(if (count > 1) bottlerId else null)
}
