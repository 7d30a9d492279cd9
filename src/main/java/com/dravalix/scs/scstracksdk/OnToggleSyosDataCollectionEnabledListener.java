/*
 * Callback passed the new enabled state of Syos data collection.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface OnToggleSyosDataCollectionEnabledListener {
    void onToggle(boolean isEnabled);
}
