package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Every method takes the continuation last and returns Object, so callers cast to the expected
 * result.
 */
public interface StatHistoryStore extends RepositoryMarker {
   Object deleteStatHistoryBefore(long timestamp, Continuation continuation);

   Object deleteVisitsByController(String cooler, String type, Continuation continuation);

   Object getStatHistoryForCooler(String cooler, Continuation continuation);

   Object getStatHistoryLatestTimes(String cooler, Continuation continuation);

   Object getStatHistoryRange(String cooler, String type, long start, long end, Continuation continuation);

   Object getStatHistorySince(String cooler, String type, Continuation continuation);

   Object insertStatHistory(List items, Continuation continuation);
}
