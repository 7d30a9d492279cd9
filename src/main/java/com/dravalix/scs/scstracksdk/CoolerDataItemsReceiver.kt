package com.dravalix.scs.scstracksdk

import android.os.Bundle
import logging.AppLog
internal class CoolerDataItemsReceiver(
    private val bundle: Bundle?,
    private val track: ScstTrackImpl,
) {
    suspend operator fun invoke() {
        AppLog.logger.info(
            "Received TRACK_SERVICE_COOLER_DATA_ITEMS. On Thread: %s",
            ThreadInfo.describeThread()
        )

        run {
            // This reads the same "coolerEvent" key as the event receiver and passes it to the
            // same handler; a null bundle or a missing value does nothing.
            bundle?.takeIf { it.containsKey("coolerEvent") }?.let {
                // Retrieve the key/value pair from the bundle.
                val value = bundle.getParcelable<CoolerInfo>("coolerEvent")

                // If the value was found, handle the event.
                value?.let { track.onCoolerEvent(it) }

                Unit
            }
        }


    }
}
