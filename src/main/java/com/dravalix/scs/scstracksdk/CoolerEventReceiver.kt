package com.dravalix.scs.scstracksdk

import android.os.Bundle
import logging.AppLog
internal class CoolerEventReceiver(
    private val bundle: Bundle?,
    private val track: ScstTrackImpl,
) {
    suspend operator fun invoke() {
        AppLog.logger.info(
            "Received TRACK_SERVICE_COOLER_EVENT.  On Thread: %s",
            ThreadInfo.describeThread()
        )

        // A null bundle or one without "coolerEvent" is ignored, and so is a value that cannot be
        // read as CoolerInfo.
        bundle?.takeIf { it.containsKey("coolerEvent") }?.let {
            // Retrieve the key/value pair from the bundle.
            val value = bundle.getParcelable<CoolerInfo>("coolerEvent")

            // If the value was found, handle the event.
            value?.let {
                track.onCoolerEvent(value)
            }

            Unit
        }


    }
}
