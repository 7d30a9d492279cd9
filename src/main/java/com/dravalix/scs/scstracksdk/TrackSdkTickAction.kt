/*
 * A callback with no arguments that stops the track's SyOS scan each time it is invoked.
 */
package com.dravalix.scs.scstracksdk

internal class TrackSdkTickAction(private val track: AbstractTrack) : () -> Unit {
    override fun invoke() {
        track.stopSyOSScan()
    }
}
