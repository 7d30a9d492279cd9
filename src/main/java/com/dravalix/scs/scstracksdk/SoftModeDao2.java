package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface SoftModeDao2 extends RepositoryMarker {
    Object deleteAll(Continuation continuation);

    Object deleteByObjectId(String objectId, Continuation continuation);

    Object findBySoftModeId(String softModeId, Continuation continuation);

    Object getAllSoftModes(Continuation continuation);

    Object getLastUpdatedUtc(Continuation continuation);

    Object getSoftModeCount(Continuation continuation);

    Object getSoftModeTypes(Continuation continuation);

    /**
     * The list is raw, so element types are not checked at compile time.
     */
    Object insertAll(List list, Continuation continuation);
}
