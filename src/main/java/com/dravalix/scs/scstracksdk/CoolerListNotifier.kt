/*
 * Pushes a refreshed cooler list to every registered tracker callback, in the callbacks' iteration
 * order.
 */
package com.dravalix.scs.scstracksdk

internal class CoolerListNotifier(
    private val track: ScstTrackImpl,
    private val list: List<Scst_Cooler>,
) {
    suspend operator fun invoke() {
        track.callbacks.forEach { cb ->
            cb.onCoolerListRefreshed(
                list
            )
        }


    }
}
