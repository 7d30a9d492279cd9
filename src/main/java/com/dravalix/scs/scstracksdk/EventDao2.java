package com.dravalix.scs.scstracksdk;

import U3.d_2;

public interface EventDao2 extends ListenerRegistry {
    /**
     * Takes no cooler fields, unlike insert, which also takes coolerId, coolerName and
     * bottlerAssetName.
     */
    Object addEvent(int eventTypeId, String logText, boolean isError, long timestampUtc, d_2 continuation);

    Object getAllEvents(d_2 continuation);

    Object deleteAll(d_2 continuation);

    Object getEventCount(d_2 continuation);

    Object insert(Long coolerId, String coolerName, String bottlerAssetName, int eventTypeId, String logText, boolean isError, long timestampUtc, d_2 continuation);
}
