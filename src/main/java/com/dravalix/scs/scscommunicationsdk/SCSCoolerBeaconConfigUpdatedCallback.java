/*
 * Cooler callback that is also told when the beacon configuration has been updated.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSCoolerBeaconConfigUpdatedCallback extends SCSCoolerCallback {
    void onBeaconConfigurationUpdated();
}
