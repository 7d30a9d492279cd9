package com.dravalix.scs.scstracksdk

/**
 * Notifies each registered callback that a cooler has been updated.
 */
internal fun ScstTrackImpl.notifyCoolerUpdatedAction(coolers: Array<Scst_Cooler?>) {
    // Only slot 0 is read; a null there notifies no callback.
    callbacks.forEach { cb ->
        coolers[0]?.let { cb.onCoolerUpdated(it) }
    }
}
