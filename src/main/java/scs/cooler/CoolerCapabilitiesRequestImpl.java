/*
 * Request for a cooler's capabilities, built from an SCSCoolerCapabilitiesRequestBuilder. Only the
 * authorisation and keep-alive values come from the builder; the constructor passes false, 0L, 0L
 * and the name "CoolerCapabilitiesRequest" for the other BaseRequest arguments. The remaining
 * methods return constants or delegate to BaseRequest.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilitiesRequest;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilitiesRequestBuilder;

public final class CoolerCapabilitiesRequestImpl extends BaseRequest implements SCSCoolerCapabilitiesRequest, InternalRequest {
   public static final CoolerCapabilitiesRequestImpl.CapabilitiesRequestMarker MARKER = new CoolerCapabilitiesRequestImpl.CapabilitiesRequestMarker((DefaultConstructorMarker)null);

   public CoolerCapabilitiesRequestImpl(SCSCoolerCapabilitiesRequestBuilder builder) {
      super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), false, 0L, 0L, "CoolerCapabilitiesRequest");
      Intrinsics.checkNotNullParameter(builder, "builder");
   }

   public long timeOffsetBetweenSystemTimeAndProvidedTime() {
      return super.getTimeOffset();
   }

   /**
    * Always 10; TrackRequestImpl returns 1 or 5 from the same method.
    */
   public int getProgressAdjustmentFactor() {
      return 10;
   }

   public int getStateMachine() {
      // Returns 2, where TrackRequestImpl returns 0, so the two request types report different
      // values here.
      return 2;
   }

   public boolean allowDataItemReads() {
      // False here, while TrackRequestImpl returns true.
      return false;
   }

   public SCSAuthorisation getRequestAuthorisation() {
      return super.getAuthorisation();
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // Matches the exact class and then lets BaseRequest decide. This class adds no fields, so
         // the delegating hashCode stays consistent with this method.
         return other != null && Intrinsics.areEqual(CoolerCapabilitiesRequestImpl.class, other.getClass()) ? super.equals(other) : false;
      }
   }

   public int hashCode() {
      return super.hashCode();
   }

   public String toString() {
      return "CoolerCapabilitiesRequest";
   }

   public static final class CapabilitiesRequestMarker {
      public CapabilitiesRequestMarker(DefaultConstructorMarker marker) {
         this();
      }

      private CapabilitiesRequestMarker() {
      }
   }
}
