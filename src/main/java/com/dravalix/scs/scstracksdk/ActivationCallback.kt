/*
 * Handles the result of the company-details request made during activation. On success it
 * initializes the track if needed, then finishes the activation in the background. On failure it
 * reports a server communication error with a localized message.
 */
package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ActivationCallback(
    private val track: AbstractTrack,
    private val bottlerId: Int
) : AbstractTrack.DetailsListener {
    override fun onChanged(result: Boolean) {
        if (result) {
            // Initialization must be done before handleActivationResponse runs, and the
            // isInitialized check makes sure it runs only once.
            if (!track.isInitialized) {
                track.initialize()
            }
            // The handler is launched in the track's scope on the IO dispatcher, so onChanged
            // returns before the activation is finished.
            track.scope.launch(Dispatchers.IO) {
                track.handleActivationResponse(bottlerId)
            }
        } else {
            track.notifyAuthenticationState(
                Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR,
                track.context.getString(ResourceIds.couldNotConnectToServer)
            )
        }
    }
}
