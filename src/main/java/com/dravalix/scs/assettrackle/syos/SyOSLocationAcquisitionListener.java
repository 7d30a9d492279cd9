/*
 * Callbacks that bracket a location acquisition; the stop call reports whether no fix, a coarse
 * fix or a fine fix was obtained.
 */
package com.dravalix.scs.assettrackle.syos;

import androidx.annotation.Keep;

@Keep
public interface SyOSLocationAcquisitionListener {
    void onLocationAcquisitionStart();

    void onLocationAcquisitionStop(LocationResult locationResult);

    @Keep
    enum LocationResult {
        None,
        Coarse,
        Fine
    }
}
