/*
 * Request object for writing one cooler parameter. Unlike the identifier request, it keeps the
 * builder and reads the parameter id, float value, named value, prebuilt request and BLE interface
 * from it on every call. A volatile WriteParameterState, starting at Pending, tracks progress;
 * getStateMachine returns 3 and data item reads are refused. equals checks the base state plus the
 * id, named value and float value, and hashCode also folds in the prebuilt request and the BLE
 * interface.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.BleInterface;
import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSWriteParameterRequest;
import com.dravalix.scs.scscommunicationsdk.SCSWriteParameterRequestBuilder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WriteParameterRequest extends BaseRequest implements SCSWriteParameterRequest, InternalRequest {
    public static final Companion Companion = new Companion(null);
    private final SCSWriteParameterRequestBuilder builder;
    /**
     * volatile so a state set on one thread is seen on others; setState rejects null.
     */
    private volatile WriteParameterState state;

    public WriteParameterRequest(SCSWriteParameterRequestBuilder builder) {
        super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), false, 0L, 0L, "WriteParameterRequest");
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.builder = builder;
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
    public String getParameterId() {
        String parameter$scscommunicationsdk_internalRelease = this.builder.getParameter$scscommunicationsdk_internalRelease();
        // A missing parameter id becomes the empty string, so equals and hashCode never see null
        // for it.
        return parameter$scscommunicationsdk_internalRelease == null ? "" : parameter$scscommunicationsdk_internalRelease;
    }

    @Override
    public Float getParameterValue() {
        // Not cached: each call asks the builder, so the result, and with it equality and hash,
        // follows whatever the builder returns at that moment.
        return this.builder.getParameterValue$scscommunicationsdk_internalRelease();
    }

    @Override
    public String getNamedParameterValue() {
        return this.builder.getNamedParameterValue$scscommunicationsdk_internalRelease();
    }

    @Override
    public String getPrebuiltRequest() {
        return this.builder.getPrebuiltRequest$scscommunicationsdk_internalRelease();
    }

    @Override
    public int getStateMachine() {
        return 3;
    }

    @Override
    public int getProgressAdjustmentFactor() {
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
    public BleInterface getBleInterface() {
        return this.builder.getBleInterface$scscommunicationsdk_internalRelease();
    }

    @Override
    public String toString() {
        return "WriteParameterRequest";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact class, so other request kinds are never equal even where
        // BaseRequest.equals would match them.
        if (other == null || !Intrinsics.areEqual(WriteParameterRequest.class, other.getClass())) {
            return false;
        }
        // The base fields must match first; the parameter fields are checked only after that.
        if (!super.equals(other)) {
            return false;
        }
        WriteParameterRequest writeParameterRequest = (WriteParameterRequest) other;
        // Equal if the ids, the named values and the float values all match.
        // Float equals treats NaN as equal to NaN and 0.0f as different from -0.0f.
        return Intrinsics.areEqual(getParameterId(), writeParameterRequest.getParameterId()) && Intrinsics.areEqual(getNamedParameterValue(), writeParameterRequest.getNamedParameterValue()) && Intrinsics.areEqual(getParameterValue(), writeParameterRequest.getParameterValue());
    }

    @Override
    public int hashCode() {
        // Worked example with base hash 5, no named value and float value 1.0f: the named step is
        // skipped and the float step gives 5*89 + Float.hashCode(1.0f) = 445 + 1065353216 =
        // 1065353661, before the last three values are folded in.
        int hashCode = super.hashCode();
        // A null named or float value skips its step entirely instead of adding 0, so the number
        // of multiplications depends on which values are present.
        if (getNamedParameterValue() != null) {
            String namedParameterValue = getNamedParameterValue();
            hashCode = (hashCode * 89) + (namedParameterValue != null ? namedParameterValue.hashCode() : 0);
        }
        if (getParameterValue() != null) {
            Float parameterValue = getParameterValue();
            hashCode = (hashCode * 89) + (parameterValue != null ? parameterValue.hashCode() : 0);
        }
        // Folds in the prebuilt request, the BLE interface and the parameter id in that order,
        // multiplying by 89 before each; int overflow wraps silently.
        return ((((hashCode * 89) + getPrebuiltRequest().hashCode()) * 89) + getBleInterface().hashCode()) * 89 + getParameterId().hashCode();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
