package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Coroutine DAO for cooler registers. Most calls key a row by coolerId plus registerName;
 * updateClaimed takes only a cooler id.
 */
public interface CoolerRegisterDao extends RepositoryMarker {
    public abstract Object deleteRegister(String coolerId, String registerName, Continuation continuation);

    public abstract Object setClaimed(CoolerRegisterEntity entity, boolean claimed, Continuation continuation);

    public abstract Object updateClaimed(String coolerId, boolean claimed, Continuation continuation);

    public abstract Object updateRawValue(String coolerId, String registerName, int registerRawValue, long updateUtc, Continuation continuation);

    public abstract Object updateScaledValue(String coolerId, String registerName, double scaledValue, long updateUtc, Continuation continuation);

    public abstract Object updateSyncTime(String coolerId, String registerName, long syncTime, Continuation continuation);

    public abstract Object upsert(String coolerId, String registerName, int rawValue, String registerValue, long updateUtc, Continuation continuation);
}
