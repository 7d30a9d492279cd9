package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Every operation is abstract. Each takes a continuation as its final argument and returns an
 * untyped Object.
 */
public abstract class ScsRemoteApi {
    public abstract Object authenticate(String name, String key, Continuation continuation);

    public abstract Object getEvents(CoolerRegisterData coolerRegisterData, Continuation continuation);

    public abstract Object getEventsSince(String name, String key, long since, Continuation continuation);

    public abstract Object getLifetimeCounts(CoolerRegisterData coolerRegisterData, Continuation continuation);

    public abstract Object getStatus(String name, Continuation continuation);

    public abstract Object getTimestamp(String name, Continuation continuation);

    public abstract Object sendEvent(String name, String key, int type, String payload, long time, Continuation continuation);
}
