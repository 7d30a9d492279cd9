/*
 * Callback interface that receives a TrackingPausedInfo through its single onUpdate method.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface TrackingPausedListener {
    public void onUpdate(TrackingPausedInfo trackingPausedInfo);
}
