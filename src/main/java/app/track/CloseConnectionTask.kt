/*
 * Stops scanning on the service's current track session, if there is one.
 */
package app.track

import com.dravalix.scs.scstracksdk.TrackService

internal class CloseConnectionTask(private val service: TrackService) {
    fun run() {
        service.trackSession?.stopScanning()
    }
}
