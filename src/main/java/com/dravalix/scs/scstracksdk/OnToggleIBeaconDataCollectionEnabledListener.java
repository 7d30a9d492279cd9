/*
 * Callback passed the new enabled state of iBeacon data collection.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface OnToggleIBeaconDataCollectionEnabledListener {
    void onToggle(boolean isEnabled);
}
