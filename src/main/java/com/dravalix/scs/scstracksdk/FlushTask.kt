/*
 * Flushing only asks the service's current track session, if there is one, to stop scanning.
 */
package com.dravalix.scs.scstracksdk

internal class FlushTask(private val service: TrackService) {

    suspend fun run() {
        service.trackSession?.stopScanning()
    }
}
