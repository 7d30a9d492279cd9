/*
 * Callback interface whose single method receives a sync time as a long.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_OnSyncFcmTokenListener {
    void onSync(long syncTime);
}
