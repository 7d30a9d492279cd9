package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

/**
 * Pairs a location service state with display text and an error flag.
 */
@Keep
public interface Scst_LocationServiceStateExtension {
    /**
     * The current location service state.
     */
    Scst_LocationServiceState getLocationServiceState();

    /**
     * A simple description of the location service state
     */
    String getDescription();

    /**
     * Indicates if this sub-state is considered to be an error
     */
    boolean isError();
}
