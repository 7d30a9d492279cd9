/*
 * Callback interface whose single method receives a boolean isSupported flag.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_OnTogglePushNotificationSupportedListener {
    void onToggle(boolean isSupported);
}
