/*
 * When invoked, only runs checkLocationPermission for the given track.
 */
package com.dravalix.scs.scstracksdk

internal class ScanStateTask(private val s: AbstractTrack) {
    suspend operator fun invoke() {
        checkLocationPermission(s)
    }
}
