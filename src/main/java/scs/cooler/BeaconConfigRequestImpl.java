/*
 * Request that reads a beacon configuration: it takes the authorisation and keep-alive setting
 * from the builder, hands them to BaseRequest with fixed remaining arguments, and exposes the
 * inherited authorisation and time offset through the SCS interface methods. Its CommandState
 * starts at Cancelled.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSReadBeaconConfigurationRequest;
import com.dravalix.scs.scscommunicationsdk.SCSReadBeaconConfigurationRequestBuilder;

public final class BeaconConfigRequestImpl extends BaseRequest implements SCSReadBeaconConfigurationRequest, InternalRequest {

    public static final Companion Companion = new Companion();

    /**
     * volatile so a state set on one thread is seen by getState on another without locking.
     */
    private volatile CommandState state;

    public BeaconConfigRequestImpl(SCSReadBeaconConfigurationRequestBuilder builder) {
        super(
                builder.getAuthorisation(),
                builder.getKeepConnectionAlive(),
                false,
                0L,
                0L,
                "ReadBeaconConfigurationRequest"
        );

        this.state = CommandState.Cancelled.Instance;
    }

    @Override
    public boolean allowDataItemReads() {
        return false;
    }

    public CommandState getState() {
        return state;
    }

    public void setState(CommandState beaconStateHandlerState) {
        this.state = beaconStateHandlerState;
    }

    @Override
    public int getProgressAdjustmentFactor() {
        return 12;
    }

    @Override
    public final SCSAuthorisation getRequestAuthorisation() {
        return super.getAuthorisation();
    }

    @Override
    public int getStateMachine() {
        return 6;
    }

    @Override
    public final long timeOffsetBetweenSystemTimeAndProvidedTime() {
        return super.getTimeOffset();
    }

    @Override
    public String toString() {
        // Fixed text, the same as the request name passed to BaseRequest.
        return "ReadBeaconConfigurationRequest";
    }

    /**
     * Empty holder with a private constructor, so the static Companion field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
