package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

public interface EventDao2 extends ListenerRegistry {
    /**
     * Takes no cooler fields, unlike insert, which also takes coolerId, coolerName and
     * bottlerAssetName.
     */
    Object addEvent(int eventTypeId, String logText, boolean isError, long timestampUtc, Continuation continuation);

    Object getAllEvents(Continuation continuation);

    Object deleteAll(Continuation continuation);

    Object getEventCount(Continuation continuation);

    Object insert(Long coolerId, String coolerName, String bottlerAssetName, int eventTypeId, String logText, boolean isError, long timestampUtc, Continuation continuation);
}
