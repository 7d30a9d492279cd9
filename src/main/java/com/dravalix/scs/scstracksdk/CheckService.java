package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

public interface CheckService {
    /**
     * Returns a boolean for the given interface type directly. Unlike submit, it takes no
     * continuation.
     */
    boolean check(TrackInterfaceType trackInterfaceType);
    Object submit(String key, RemoteParameterUpdate remoteParameterUpdate, Continuation continuation);
}
