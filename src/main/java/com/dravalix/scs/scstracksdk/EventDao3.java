package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Room DAO for the events table. Each method takes a Continuation and returns Object: the result,
 * or the coroutine suspension marker.
 */
public abstract class EventDao3 {
    public abstract Object count(Continuation continuation);

    public abstract Object countByItemTypes(int[] itemTypes, Continuation continuation);

    public abstract Object delete(EventsData event, Continuation continuation);

    public abstract Object deleteAll(Continuation continuation);

    public abstract Object deleteByIds(Long[] ids, Continuation continuation);

    public abstract Object getByItemTypes(int[] itemTypes, Continuation continuation);

    public abstract Object getPage(int[] itemTypes, int limit, int offset, Continuation continuation);

    public abstract Object insert(EventsData event, Continuation continuation);

    public abstract Object insertAll(List events, Continuation continuation);
}
