/*
 * Callback passed the new enabled state of the multi-bottler setting.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface OnToggleMultiBottlerEnabledListener {
    void onToggle(boolean isEnabled);
}
