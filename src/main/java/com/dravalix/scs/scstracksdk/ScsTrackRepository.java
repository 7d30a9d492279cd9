package com.dravalix.scs.scstracksdk;

import U3.d_2;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;

import java.util.Set;

/**
 * Each call takes a continuation as its last argument and returns an untyped Object.
 */
public interface ScsTrackRepository extends AbstractSdkBase {
    Object fetchLifetimeCounts(Long id, d_2 continuation);

    Object fetchStoreHours(int id, d_2 continuation);

    Object uploadStatistics(long id, Set items, SCSCoolerEventsAndStatistics data, long timestamp, d_2 continuation);
}
