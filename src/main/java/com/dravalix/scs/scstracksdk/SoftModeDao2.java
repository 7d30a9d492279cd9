package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

public interface SoftModeDao2 extends RepositoryMarker {
    Object deleteAll(d_2 continuation);

    Object deleteByObjectId(String objectId, d_2 continuation);

    Object findBySoftModeId(String softModeId, d_2 continuation);

    Object getAllSoftModes(d_2 continuation);

    Object getLastUpdatedUtc(d_2 continuation);

    Object getSoftModeCount(d_2 continuation);

    Object getSoftModeTypes(d_2 continuation);

    /**
     * The list is raw, so element types are not checked at compile time.
     */
    Object insertAll(List list, d_2 continuation);
}
