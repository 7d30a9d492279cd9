package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

public abstract class RelatedInfoDao {
    /**
     * This shares its signature with deleteRelatedInfo, so only the name tells the two apart.
     */
    public abstract Object clearRelatedInfo(d_2 continuation);

    public abstract Object deleteRelatedInfo(d_2 continuation);

    public abstract Object getRelatedInfo(String id, d_2 continuation);

    public abstract Object insertRelatedInfo(List items, d_2 continuation);

    public abstract Object loadRelatedInfo(d_2 continuation);
}
