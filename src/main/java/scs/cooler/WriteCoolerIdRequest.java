/*
 * Request object for writing one cooler identifier. The identifier name and value come from the
 * builder at construction, and a volatile WriteParameterState, starting at Pending, tracks the
 * write. It shares that state type with WriteParameterRequest, returns 8 from getStateMachine and
 * refuses data item reads. It does not override equals or hashCode, so BaseRequest's versions
 * apply.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifier;
import com.dravalix.scs.scscommunicationsdk.SCSWriteCoolerIdRequest;
import com.dravalix.scs.scscommunicationsdk.SCSWriteCoolerIdRequestBuilder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WriteCoolerIdRequest extends BaseRequest implements SCSWriteCoolerIdRequest, InternalRequest {
    public static final Companion Companion = new Companion(null);
    private final SCSWriteCoolerIdRequestBuilder builder;
    private final String identifierValue;
    private final SCSCoolerIdentifier identifierName;
    /**
     * volatile for cross-thread visibility; setState rejects null, so the field never holds null.
     */
    private volatile WriteParameterState state;

    public WriteCoolerIdRequest(SCSWriteCoolerIdRequestBuilder builder) {
        super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), false, 0L, 0L, "WriteCoolerIdRequest");
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.builder = builder;
        // The name and value are both read once at construction.
        this.identifierValue = builder.getIdentifierValue$scscommunicationsdk_internalRelease();
        this.identifierName = builder.getIdentifierName$scscommunicationsdk_internalRelease();
        this.state = WriteParameterState.Pending.INSTANCE;
    }

    public final WriteParameterState getState() {
        return this.state;
    }

    public final void setState(WriteParameterState writeParameterState) {
        Intrinsics.checkNotNullParameter(writeParameterState, "writeParameterState");
        this.state = writeParameterState;
    }

    @Override
    public SCSCoolerIdentifier getIdentifierName() {
        return this.identifierName;
    }

    @Override
    public String getIdentifierValue() {
        return this.identifierValue;
    }

    @Override
    public int getStateMachine() {
        return 8;
    }

    @Override
    public int getProgressAdjustmentFactor() {
        // Progress adjustment 12, the same as the beacon and parameter write requests.
        return 12;
    }

    @Override
    public boolean allowDataItemReads() {
        return false;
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
        return "WriteCoolerIdRequest";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
