/*
 * Hands the given store hours to every callback in track.callbacks, in order.
 */
package com.dravalix.scs.scstracksdk

fun GetStoreHoursTask(track: ScstTrackImpl, storeHours: Scst_CoolerStoreHours) {
    for (callback in track.callbacks) {
        callback.onGetStoreHours(storeHours)
    }
}
