/*
 * Request that reads cooler ids. It hands the builder's authorisation, connection and retry
 * settings, current time and time offset to BaseRequest under the label "CoolerIdsRequest". It
 * keeps a mutable RequestState that starts as Idle, and its overrides return fixed values or what
 * BaseRequest stored.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdsRequest;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdsRequestBuilder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request that reads the cooler ids
 * */
public final class CoolerIdsRequestImpl extends BaseRequest implements SCSCoolerIdsRequest, InternalRequest {
    public static final Companion Companion = new Companion();

    private final SCSCoolerIdsRequestBuilder builder;
    /**
     * Volatile so a state set on one thread is seen at once by reads on another.
     */
    private volatile RequestState state;

    public static final class Companion {
        private Companion() {

        }
    }

    public CoolerIdsRequestImpl(SCSCoolerIdsRequestBuilder builder) {
        super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), builder.getResetRetryCount(), builder.getCurrentTimeInMs(), builder.getTimeOffsetBetweenSystemTimeAndProvidedTime(), "CoolerIdsRequest");
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.builder = builder;
        this.state = RequestState.Idle.INSTANCE;
    }

    public boolean allowDataItemReads() {
        return true;
    }


    public RequestState getState() {
        return this.state;
    }

    public void setState(RequestState requestState) {
        // Rejects null, so callers must always supply a state.
        Intrinsics.checkNotNullParameter(requestState, "<set-?>");
        this.state = requestState;
    }

    public int getProgressAdjustmentFactor() {
        return 1;
    }

    /**
     * Authorisation and time offset come from the values BaseRequest stored at construction, not
     * from a fresh read of the builder.
     */
    public SCSAuthorisation getRequestAuthorisation() {
        return super.getAuthorisation();
    }

    public int getStateMachine() {
        return 9;
    }

    public long timeOffsetBetweenSystemTimeAndProvidedTime() {
        return super.getTimeOffset();
    }

    public String toString() {
        return "CoolerIdsRequest";
    }
}
