package com.dravalix.scs.scstracksdk;

import U3.d_2;

public interface CheckService {
    /**
     * Returns a boolean for the given interface type directly. Unlike submit, it takes no
     * continuation.
     */
    boolean check(TrackInterfaceType trackInterfaceType);
    Object submit(String key, RemoteParameterUpdate remoteParameterUpdate, d_2 continuation);
}
