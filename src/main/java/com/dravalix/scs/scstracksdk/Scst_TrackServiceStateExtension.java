/*
 * Exposes a service state with its description and an error flag.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_TrackServiceStateExtension {

    String getDescription();

    Scst_TrackServiceState getTrackServiceState();

    boolean isError();
}
