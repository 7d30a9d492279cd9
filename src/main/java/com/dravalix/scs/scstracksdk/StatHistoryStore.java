package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

/**
 * Every method takes the continuation last and returns Object, so callers cast to the expected
 * result.
 */
public interface StatHistoryStore extends RepositoryMarker {
   Object deleteStatHistoryBefore(long timestamp, d_2 continuation);

   Object deleteVisitsByController(String cooler, String type, d_2 continuation);

   Object getStatHistoryForCooler(String cooler, d_2 continuation);

   Object getStatHistoryLatestTimes(String cooler, d_2 continuation);

   Object getStatHistoryRange(String cooler, String type, long start, long end, d_2 continuation);

   Object getStatHistorySince(String cooler, String type, d_2 continuation);

   Object insertStatHistory(List items, d_2 continuation);
}
