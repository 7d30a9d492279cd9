package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Coroutine DAO over Outlet items. deleteById takes a String key, unlike the Long ids of events.
 */
public abstract class DumpDao {
    public abstract Object count(Continuation continuation);

    public abstract Object delete(Outlet item, Continuation continuation);

    public abstract Object deleteById(String id, Continuation continuation);

    public abstract Object insert(Outlet item, Continuation continuation);

    public abstract Object insertAll(List items, Continuation continuation);

    public abstract Object update(Outlet item, Continuation continuation);
}
