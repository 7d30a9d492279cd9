/*
 * Wraps a single TrackService reference that is fixed at construction.
 */
package com.dravalix.scs.scstracksdk;

public final class TrackServiceHolder {

    private final TrackService trackService;

    public TrackServiceHolder(TrackService trackService) {
        this.trackService = trackService;
    }
}
