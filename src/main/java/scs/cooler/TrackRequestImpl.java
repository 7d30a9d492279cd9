/*
 * Track request built from an SCSTrackRequestBuilder. BaseRequest receives the authorisation,
 * keep-alive, retry reset, current time and time offset. This class copies the builder's event
 * window and read flags into final fields. A volatile DeviceState field starts at Initial, records
 * the current step and can be replaced through setState. The read flags also drive
 * getProgressAdjustmentFactor.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation;
import com.dravalix.scs.scscommunicationsdk.SCSTrackRequest;
import com.dravalix.scs.scscommunicationsdk.SCSTrackRequestBuilder;

public final class TrackRequestImpl extends BaseRequest implements SCSTrackRequest, InternalRequest {
   public static final TrackRequestImpl.TrackRequestMarker MARKER = new TrackRequestImpl.TrackRequestMarker((DefaultConstructorMarker)null);
   private final long lastEventsTimestamp;
   private final int lastEventsNumberOfDays;
   private final boolean readInfo;
   private final boolean readRawTimestamp;
   private final boolean readEventsAndStats;
   private final boolean readBeaconConfig;
   private final boolean storeHours;
   /**
    * Volatile, so a state set by one thread is seen by the next read on another thread. It accepts
    * any DeviceState, Step objects included.
    */
   private volatile DeviceState state;

   public TrackRequestImpl(SCSTrackRequestBuilder builder) {
      super(builder.getAuthorisation(), builder.getKeepConnectionAlive(), builder.getResetRetryCount(), builder.getCurrentTimeInMs(), builder.getTimeOffsetBetweenSystemTimeAndProvidedTime(), "TrackRequest");
      Intrinsics.checkNotNullParameter(builder, "builder");
      // Every new request starts at Initial, whatever the builder holds.
      this.state = (DeviceState)DeviceState.Initial.INSTANCE;
      this.lastEventsTimestamp = builder.getLastEventsAndStatsTimestamp$scscommunicationsdk_internalRelease();
      this.lastEventsNumberOfDays = builder.getLastEventsAndStatsNumberOfDays$scscommunicationsdk_internalRelease();
      this.readInfo = builder.isReadInfo$scscommunicationsdk_internalRelease();
      this.readRawTimestamp = builder.isReadRawTimeStamp$scscommunicationsdk_internalRelease();
      this.readEventsAndStats = builder.isReadEventsAndStats$scscommunicationsdk_internalRelease();
      this.readBeaconConfig = builder.isReadBeaconConfig$scscommunicationsdk_internalRelease();
      this.storeHours = builder.isStoreHours();
   }

   public int getLastEventsAndStatsNumberOfDays() {
      return this.lastEventsNumberOfDays;
   }

   public long getLastEventsAndStatsTimestamp() {
      return this.lastEventsTimestamp;
   }

   public boolean isReadInfoRequested() {
      return this.readInfo;
   }

   public int getProgressAdjustmentFactor() {
      byte factor;
      // Example: when events and stats are requested the factor is 1, otherwise 5; this request
      // never returns the 10 used by the capabilities request.
      if (this.isReadEventsAndStatsRequested()) {
         factor = 1;
      } else {
         factor = 5;
      }

      return factor;
   }

   public boolean isReadRawTimestampRequested() {
      return this.readRawTimestamp;
   }

   public boolean isReadEventsAndStatsRequested() {
      return this.readEventsAndStats;
   }

   public boolean isReadBeaconConfigRequested() {
      return this.readBeaconConfig;
   }

   public boolean isReadStoreHoursRequested() {
      return this.storeHours;
   }

   public int getStateMachine() {
      // 0 here, against 2 for CoolerCapabilitiesRequestImpl.
      return 0;
   }

   public boolean allowDataItemReads() {
      // True here, while the capabilities request returns false.
      return true;
   }

   public final DeviceState getState() {
      return this.state;
   }

   public final void setState(DeviceState state) {
      // A null state fails here, so once constructed the state stays non-null.
      Intrinsics.checkNotNullParameter(state, "<set-?>");
      this.state = state;
   }

   public long timeOffsetBetweenSystemTimeAndProvidedTime() {
      return super.getTimeOffset();
   }

   public SCSAuthorisation getRequestAuthorisation() {
      return super.getAuthorisation();
   }

   /**
    * Matches the exact class rather than using instanceof. State is not compared, so requests
    * differing only in state are equal.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null || !Intrinsics.areEqual(TrackRequestImpl.class, other.getClass())) {
         return false;
      } else if (!super.equals(other)) {
         return false;
      } else {
         TrackRequestImpl that = (TrackRequestImpl)other;
         // The timestamp is compared as a long and the rest as ints or booleans, in the same order
         // that hashCode folds them; the first mismatch ends the chain.
         return this.getLastEventsAndStatsTimestamp() == that.getLastEventsAndStatsTimestamp() && this.getLastEventsAndStatsNumberOfDays() == that.getLastEventsAndStatsNumberOfDays() && this.isReadBeaconConfigRequested() == that.isReadBeaconConfigRequested() && this.isReadEventsAndStatsRequested() == that.isReadEventsAndStatsRequested() && this.isReadInfoRequested() == that.isReadInfoRequested() && this.isReadStoreHoursRequested() == that.isReadStoreHoursRequested() && this.isReadRawTimestampRequested() == that.isReadRawTimestampRequested();
      }
   }

   /**
    * Multiplies by 89 over the same fields as equals. State stays out, so equal
    * requests always hash alike.
    */
   public int hashCode() {
      // Boolean.hashCode gives 1231 for true and 1237 for false, and Long.hashCode XORs the two
      // 32-bit halves. Example: a timestamp of 5 contributes 5.
      return ((((((super.hashCode() * 89 + Long.valueOf(this.getLastEventsAndStatsTimestamp()).hashCode()) * 89 + this.getLastEventsAndStatsNumberOfDays()) * 89 + Boolean.valueOf(this.isReadBeaconConfigRequested()).hashCode()) * 89 + Boolean.valueOf(this.isReadEventsAndStatsRequested()).hashCode()) * 89 + Boolean.valueOf(this.isReadInfoRequested()).hashCode()) * 89 + Boolean.valueOf(this.isReadStoreHoursRequested()).hashCode()) * 89 + Boolean.valueOf(this.isReadRawTimestampRequested()).hashCode();
   }

   public String toString() {
      // Fixed text, the same name passed to BaseRequest; it leaves out the flags and the state.
      return "TrackRequest";
   }

   public static final class TrackRequestMarker {
      public TrackRequestMarker(DefaultConstructorMarker marker) {
         this();
      }

      private TrackRequestMarker() {
      }
   }
}
