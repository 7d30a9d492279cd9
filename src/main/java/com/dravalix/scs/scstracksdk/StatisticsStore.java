package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;

import java.util.Date;
import java.util.Set;

/**
 * Reads identify the cooler by name, while storeStatistics takes its numeric id.
 * getStatisticsBetween uses Date bounds instead of long timestamps.
 */
public interface StatisticsStore extends AbstractSdkBase {
   Object getLatestStatistic(String cooler, String type, Continuation continuation);

   Object getStatisticsBetween(String cooler, Scst_CoolerStatisticTypes type, Date from, Date to, Continuation continuation);

   Object getStatisticsByType(int type, Continuation continuation);

   Object getStatisticsForCooler(String cooler, Continuation continuation);

   Object getStatisticsForCoolerName(String name, Continuation continuation);

   Object getStatisticsForPeriod(String cooler, String type, int period, Continuation continuation);

   Object getStatisticsSince(String cooler, String type, Continuation continuation);

   Object storeStatistics(long coolerId, Set types, SCSCoolerEventsAndStatistics statistics, long timestamp, Continuation continuation);
}
