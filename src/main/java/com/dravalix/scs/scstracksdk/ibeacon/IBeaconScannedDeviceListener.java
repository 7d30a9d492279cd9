/*
 * Callback that receives a list of IBeaconDeviceView entries whenever scanned devices are
 * reported.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface IBeaconScannedDeviceListener {
    void onUpdate(List<IBeaconDeviceView> devices);
}
