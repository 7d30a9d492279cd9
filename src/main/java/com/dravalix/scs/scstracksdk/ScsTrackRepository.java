package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;

import java.util.Set;

/**
 * Each call takes a continuation as its last argument and returns an untyped Object.
 */
public interface ScsTrackRepository extends AbstractSdkBase {
    Object fetchLifetimeCounts(Long id, Continuation continuation);

    Object fetchStoreHours(int id, Continuation continuation);

    Object uploadStatistics(long id, Set items, SCSCoolerEventsAndStatistics data, long timestamp, Continuation continuation);
}
