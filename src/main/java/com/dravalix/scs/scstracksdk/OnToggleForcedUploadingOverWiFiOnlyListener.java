/*
 * Callback passed the new enabled state of forced Wi-Fi-only uploading.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface OnToggleForcedUploadingOverWiFiOnlyListener {
    void onToggle(boolean isEnabled);
}
