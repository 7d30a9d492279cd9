package com.dravalix.scs.scstracksdk;

import U3.d_2;

/**
 * Every operation is abstract. Each takes a continuation as its final argument and returns an
 * untyped Object.
 */
public abstract class ScsRemoteApi {
    public abstract Object authenticate(String name, String key, d_2 continuation);

    public abstract Object getEvents(CoolerRegisterData coolerRegisterData, d_2 continuation);

    public abstract Object getEventsSince(String name, String key, long since, d_2 continuation);

    public abstract Object getLifetimeCounts(CoolerRegisterData coolerRegisterData, d_2 continuation);

    public abstract Object getStatus(String name, d_2 continuation);

    public abstract Object getTimestamp(String name, d_2 continuation);

    public abstract Object sendEvent(String name, String key, int type, String payload, long time, d_2 continuation);
}
