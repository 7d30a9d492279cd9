package com.dravalix.scs.scstracksdk

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * Hears the SDK's activation screen: 3001 carries the licence server's answer and the code, 3002
 * that the user quit the activation.
 */
class ActivationResultReceiver(private val track: AbstractTrack, handler: Handler?) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            3001 -> {
                val response = resultData?.getString("response")
                val code = resultData?.getCharArray("activationCode")
                if (response != null && code != null) {
                    track.processActivationResponse(response, code)
                }
            }
            3002 -> track.notifyAuthenticationState(Scst_AuthenticationState.ACTIVATION_CANCELLED, "")
        }
    }
}
