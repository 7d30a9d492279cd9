package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Every method takes a Continuation as its last argument and returns an untyped Object for callers
 * to cast.
 */
public abstract class TrackRepository {
   public abstract Object loadCoolerData(Continuation continuation);

   public abstract Object syncPending(Continuation continuation);

   public abstract Object saveCoolerData(List items, Continuation continuation);

   public abstract Object deleteByKey(String key, Continuation continuation);

   public abstract Object clearAll(Continuation continuation);
}
