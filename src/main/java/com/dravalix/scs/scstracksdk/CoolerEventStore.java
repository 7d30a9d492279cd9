package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * getEventsForCooler takes a boxed Long, so a null id can be passed.
 */
public interface CoolerEventStore extends RepositoryMarker {
   Object deleteEventsBefore(long timestamp, Continuation continuation);

   Object getEventsForCooler(Long coolerId, Continuation continuation);

   Object insertEvents(List events, Continuation continuation);
}
