/*
 * A callback with no arguments that stops the track's iBeacon scan each time it is invoked.
 */
package com.dravalix.scs.scstracksdk

internal class TrackSdkResetAction(private val track: AbstractTrack) : () -> Unit {
    override fun invoke() {
        track.stopIBeaconScan()
    }
}
