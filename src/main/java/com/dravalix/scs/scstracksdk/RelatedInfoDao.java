package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

public abstract class RelatedInfoDao {
    /**
     * This shares its signature with deleteRelatedInfo, so only the name tells the two apart.
     */
    public abstract Object clearRelatedInfo(Continuation continuation);

    public abstract Object deleteRelatedInfo(Continuation continuation);

    public abstract Object getRelatedInfo(String id, Continuation continuation);

    public abstract Object insertRelatedInfo(List items, Continuation continuation);

    public abstract Object loadRelatedInfo(Continuation continuation);
}
