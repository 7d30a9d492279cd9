/*
 * Callback that receives a TrackService through a single accept call.
 */
package com.dravalix.scs.scstracksdk;

public interface TrackServiceConsumer {
    void accept(TrackService trackService);
}
