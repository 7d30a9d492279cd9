package com.dravalix.scs.scstracksdk;

import U3.d_2;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;

import java.util.Date;
import java.util.Set;

/**
 * Reads identify the cooler by name, while storeStatistics takes its numeric id.
 * getStatisticsBetween uses Date bounds instead of long timestamps.
 */
public interface StatisticsStore extends AbstractSdkBase {
   Object getLatestStatistic(String cooler, String type, d_2 continuation);

   Object getStatisticsBetween(String cooler, Scst_CoolerStatisticTypes type, Date from, Date to, d_2 continuation);

   Object getStatisticsByType(int type, d_2 continuation);

   Object getStatisticsForCooler(String cooler, d_2 continuation);

   Object getStatisticsForCoolerName(String name, d_2 continuation);

   Object getStatisticsForPeriod(String cooler, String type, int period, d_2 continuation);

   Object getStatisticsSince(String cooler, String type, d_2 continuation);

   Object storeStatistics(long coolerId, Set types, SCSCoolerEventsAndStatistics statistics, long timestamp, d_2 continuation);
}
