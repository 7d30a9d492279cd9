package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Every method takes a Continuation as its last argument and returns an untyped Object that
 * callers cast.
 */
public interface TrackSyncApi extends ProgressManager {
   Object pushMfg(String key, Continuation continuation);

   Object pushMfgList(List items, Continuation continuation);

   Object fetchMfg(String key, Continuation continuation);

   Object syncAll(Continuation continuation);

   Object fetchTrackStatus(Continuation continuation);

   Object clearTrackCache(Continuation continuation);
}
