/*
 * Reads scan details from a Bundle and, when present, forwards them to the tracker's scan
 * notification.
 */
package com.dravalix.scs.scstracksdk

import android.os.Bundle

internal class CoolerScanReceiver(
    private val bundle: Bundle,
    private val track: ScstTrackImpl,
) {
    suspend operator fun invoke() {
        val v = bundle.getParcelable<ScanDetails>("coolerScanDetails")
        v?.let { track.notifyCoolerScanned(it) }
    }
}
