package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

/**
 * This interface provides information about the location state of the device.
 */
@Keep
public interface Scst_LocationStateExtension {
    /**
     * The current location state.
     */
    Scst_LocationState getLocationState();

    /**
     * A simple description of the location state
     */
    String getDescription();

    /**
     * Indicates if this sub-state is considered to be an error
     */
    boolean isError();
}
