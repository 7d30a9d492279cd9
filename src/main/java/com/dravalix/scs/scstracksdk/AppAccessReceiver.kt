/*
 * Reads an app-access response from a Bundle and, if present, passes it with an optional bottler
 * id to the tracker's activation check.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.domain.GetAppAccessResponse as AppAccessResponse
import android.os.Bundle

internal class AppAccessReceiver(
    private val bundle: Bundle,
    private val track: ScstTrackImpl,
) {
    suspend operator fun invoke() {
        val resp = bundle.getParcelable<AppAccessResponse>("appAccessResponse")
        resp?.let {
            // getInt yields 0 when the key is absent, so 0 becomes null.
            val bottlerId = bundle.getInt("bottlerId").takeIf { it != 0 }
            track.checkActivationState(it, bottlerId)
        }
    }
}
