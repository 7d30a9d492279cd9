/*
 * Exposes a tracking state with its description and an error flag.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_TrackStateExtension {
    public String getDescription();
    public Scst_TrackState getTrackState();

    boolean isError();
}
