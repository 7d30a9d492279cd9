package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

/**
 * getEventsForCooler takes a boxed Long, so a null id can be passed.
 */
public interface CoolerEventStore extends RepositoryMarker {
   Object deleteEventsBefore(long timestamp, d_2 continuation);

   Object getEventsForCooler(Long coolerId, d_2 continuation);

   Object insertEvents(List events, d_2 continuation);
}
