package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;

/**
 * Per-request settings read while a request is processed.
 */
public interface InternalRequest {
    int getStateMachine();

    SCSAuthorisation getRequestAuthorisation();

    boolean resetRetryCounts();

    boolean allowDataItemReads();

    public long getCurrentTimeInMs();

    public long timeOffsetBetweenSystemTimeAndProvidedTime();

    public int getKeepConnectionAlive();

    public int getProgressAdjustmentFactor();
}
