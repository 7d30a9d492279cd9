package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Room data access for the outletType table. Each method takes a continuation and returns its
 * asynchronous result as Object.
 */
public abstract class OutletTypeDao {

    abstract public Object getByName(String name, Continuation continuation);

    abstract public Object getAll(Continuation continuation);

    abstract public Object insertAll(List<OutletType> list, Continuation continuation);
}
