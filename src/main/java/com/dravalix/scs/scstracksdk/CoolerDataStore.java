package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Suspend functions seen from Java. This interface builds on ProgressManager rather than
 * AbstractSdkBase.
 */
public interface CoolerDataStore extends ProgressManager {
    public abstract Object deleteCooler(String name, Continuation $completion);

    public abstract Object fetchLatest(OutletEntity outletEntity, Continuation $completion);

    public abstract Object fetchPending(OutletEntity outletEntity, Continuation $completion);

    public abstract Object findCoolerSettings(String name, Continuation $completion);

    public abstract Object loadAll(Continuation $completion);

    public abstract Object saveInfo(OutletEntity outletEntity, Continuation $completion);

    /**
     * The list is raw-typed, so the element type of the sync results is not checked at compile
     * time.
     */
    public abstract Object saveSyncResults(List list, Continuation $completion);
}
