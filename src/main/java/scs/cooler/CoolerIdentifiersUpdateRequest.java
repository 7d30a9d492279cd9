/*
 * Request object for updating a cooler's identifiers. It takes authorisation and keep-alive from
 * the builder, passes fixed values for the other BaseRequest settings, and exposes a volatile
 * updateState that starts at EventSentinel.Idle. Unlike the write requests in this package, it
 * allows data item reads and reports a progress adjustment of 0.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifiersUpdateRequest;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifiersUpdateRequestBuilder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CoolerIdentifiersUpdateRequest extends BaseRequest implements SCSCoolerIdentifiersUpdateRequest, InternalRequest {
    public static final Companion Companion = new Companion(null);
    /**
     * volatile so a state set on one thread is seen by readers on other threads; each update is a
     * plain assignment with no compare-and-set.
     */
    private volatile EventSentinel updateState;

    public CoolerIdentifiersUpdateRequest(SCSCoolerIdentifiersUpdateRequestBuilder builder) {
        // builder is dereferenced in this super call before the null check below, so a null
        // builder fails here first.
        super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), false, 0L, 0L, "CoolerIdentifiersUpdateRequest");
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.updateState = EventSentinel.Idle.INSTANCE;
    }

    public final EventSentinel getUpdateState() {
        return this.updateState;
    }

    public final void setUpdateState(EventSentinel updateCoolerIdentifiersState) {
        Intrinsics.checkNotNullParameter(updateCoolerIdentifiersState, "updateCoolerIdentifiersState");
        this.updateState = updateCoolerIdentifiersState;
    }

    @Override
    public int getStateMachine() {
        // Returns 10; the beacon, cooler id and parameter write requests return 7, 8 and 3, so
        // each request kind has its own value.
        return 10;
    }

    @Override
    public int getProgressAdjustmentFactor() {
        return 0;
    }

    @Override
    public boolean allowDataItemReads() {
        return true;
    }

    @Override
    public long timeOffsetBetweenSystemTimeAndProvidedTime() {
        return super.getTimeOffset();
    }

    @Override
    public SCSAuthorisation getRequestAuthorisation() {
        return super.getAuthorisation();
    }

    @Override
    public String toString() {
        return "CoolerIdentifiersUpdateRequest";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only the same instance compares equal; the base comparison result is not used.
        if (other != null && Intrinsics.areEqual(CoolerIdentifiersUpdateRequest.class, other.getClass())) {
            super.equals(other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Delegates to BaseRequest; since equals matches only the same instance, this hash always
        // agrees with it.
        return super.hashCode();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
