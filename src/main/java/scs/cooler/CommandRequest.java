/*
 * Adapts a command-request builder into a request object. The constructor hands the builder's
 * authorisation and keep-alive value to BaseRequest together with fixed flags and the name
 * "CommandRequest". The command id is read from the builder on each call. equals and hashCode both
 * build on the base class's versions plus the command id.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSCommandRequest;
import com.dravalix.scs.scscommunicationsdk.SCSCommandRequestBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommandRequest extends BaseRequest implements SCSCommandRequest, InternalRequest {
  public static final CommandRequest.Companion Companion = new CommandRequest.Companion((DefaultConstructorMarker)null);
  private final SCSCommandRequestBuilder builder;

  public CommandRequest(SCSCommandRequestBuilder builder) {
    // The builder is dereferenced here before the null check below, so a null builder fails with a
    // NullPointerException from getAuthorisation.
    super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), false, 0L, 0L, "CommandRequest");
    Intrinsics.checkNotNullParameter(builder, "builder");
    this.builder = builder;
  }

  @Override
  public boolean allowDataItemReads() {
    return false;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other != null && Intrinsics.areEqual(CommandRequest.class, other.getClass())) {
      if (!super.equals(other)) {
        return false;
      } else {
        CommandRequest otherRequest = (CommandRequest)other;
        return Intrinsics.areEqual(this.getCommandId(), otherRequest.getCommandId());
      }
    } else {
      return false;
    }
  }

  @Override
  public String getCommandId() {
    String result;
    String commandId = this.builder.getCommandId$scscommunicationsdk_internalRelease();
    // A builder without a command id yields "", so two requests that both lack ids match on this
    // field and hashCode never sees null.
    if (commandId == null) {
      result = "";
    } else {
      result = commandId;
    }

    return result;
  }

  @Override
  public int getProgressAdjustmentFactor() {
    return 12;
  }

  @Override
  public SCSAuthorisation getRequestAuthorisation() {
    return super.getAuthorisation();
  }

  @Override
  public int getStateMachine() {
    return 4;
  }

  @Override
  public int hashCode() {
    // Both parts come from what equals compares, so equal requests produce equal hashes.
    return super.hashCode() * 89 + this.getCommandId().hashCode();
  }

  @Override
  public long timeOffsetBetweenSystemTimeAndProvidedTime() {
    return super.getTimeOffset();
  }

  @Override
  public String toString() {
    // The fixed text omits the command id, so different commands print the same.
    return "CommandRequest";
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
