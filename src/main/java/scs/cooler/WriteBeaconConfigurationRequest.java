/*
 * Request object carrying one SCSBeaconConfiguration for a beacon write. Its volatile
 * BeaconStateHandlerState starts at Pending and can be replaced through either of two equivalent
 * setters. BaseRequest receives the builder's authorisation and keep-alive plus fixed values for
 * the rest. Equality needs the base comparison to pass and the very same configuration instance.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration;
import com.dravalix.scs.scscommunicationsdk.SCSWriteBeaconConfigurationRequest;
import com.dravalix.scs.scscommunicationsdk.SCSWriteBeaconConfigurationRequestBuilder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WriteBeaconConfigurationRequest extends BaseRequest implements SCSWriteBeaconConfigurationRequest, InternalRequest {
    public static final Companion Companion = new Companion(null);
    private final SCSBeaconConfiguration beaconConfiguration;
    /**
     * volatile so a state written on one thread is visible to readers on others; updates are plain
     * assignments.
     */
    private volatile BeaconStateHandlerState state;

    public WriteBeaconConfigurationRequest(SCSWriteBeaconConfigurationRequestBuilder builder) {
        super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), false, 0L, 0L, "WriteBeaconConfigurationRequest");
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.state = BeaconStateHandlerState.Pending.INSTANCE;
        // Read once here and stored; getBeaconConfiguration returns this stored reference.
        this.beaconConfiguration = builder.getBeaconConfiguration();
    }

    public final BeaconStateHandlerState getState() {
        return this.state;
    }

    public final void setState(BeaconStateHandlerState beaconStateHandlerState) {
        Intrinsics.checkNotNullParameter(beaconStateHandlerState, "<set-?>");
        this.state = beaconStateHandlerState;
    }

    /**
     * getState and getCurrentState read the same field, and setState and updateState both just
     * assign it, so either pair may be used.
     */
    public final BeaconStateHandlerState getCurrentState() {
        return this.state;
    }

    public final void updateState(BeaconStateHandlerState beaconStateHandlerState) {
        Intrinsics.checkNotNullParameter(beaconStateHandlerState, "beaconStateHandlerState");
        this.state = beaconStateHandlerState;
    }

    @Override
    public SCSBeaconConfiguration getBeaconConfiguration() {
        return this.beaconConfiguration;
    }

    @Override
    public int getStateMachine() {
        return 7;
    }

    @Override
    public int getProgressAdjustmentFactor() {
        // Progress adjustment 12, the same as the cooler id and parameter write requests;
        // allowDataItemReads is false.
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
        return "WriteBeaconConfigurationRequest";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && Intrinsics.areEqual(WriteBeaconConfigurationRequest.class, other.getClass())) {
            if (!super.equals(other)) {
                return false;
            }
            WriteBeaconConfigurationRequest writeBeaconConfigurationRequest = (WriteBeaconConfigurationRequest) other;
            // A reference comparison, not equals: two requests holding distinct but equal
            // configurations are unequal.
            if (getBeaconConfiguration() == writeBeaconConfigurationRequest.getBeaconConfiguration()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Base hash times 89 plus the configuration's hash; the same instance always gives the
        // same hash, so this agrees with equals.
        return (super.hashCode() * 89) + getBeaconConfiguration().hashCode();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
