/*
 * Callback pair that brackets a location acquisition. The stop call reports which kind of fix, if
 * any, was obtained.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import androidx.annotation.Keep;

@Keep
public interface IBeaconLocationAcquisitionListener {
    void onLocationAcquisitionStart();
    void onLocationAcquisitionStop(LocationResult result);
    @Keep
    enum LocationResult {
        None,
        Coarse,
        Fine,
    }
}
