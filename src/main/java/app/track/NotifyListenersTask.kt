/*
 * Passes the updated set to every force-scan listener on the service, casting each one to
 * ForceScanListener.
 */
package app.track

import com.dravalix.scs.scstracksdk.ForceScanListener
import com.dravalix.scs.scstracksdk.TrackService

internal class NotifyListenersTask(
    private val service: TrackService,
    private val updated: Set<Any>
) {
    fun run() {
        // Notifying listeners
        service.forceScanListeners.forEach { listener -> (listener as ForceScanListener).onUpdate(updated) }
    }
}
