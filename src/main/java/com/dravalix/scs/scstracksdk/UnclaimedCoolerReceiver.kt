/*
 * Reads unclaimed-cooler identifiers from a Bundle and passes any found to the tracker's
 * identifier update.
 */
package com.dravalix.scs.scstracksdk

import android.os.Bundle

internal class UnclaimedCoolerReceiver(
    private val bundle: Bundle,
    private val track: ScstTrackImpl,
) {
    suspend operator fun invoke() {
        val v = bundle.getParcelable<CoolerIdentifiers>("unclaimedCooler")
        v?.let { track.updateUnclaimedCoolerIdentifiers(it) }
    }
}
