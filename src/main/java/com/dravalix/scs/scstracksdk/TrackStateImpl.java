/*
 * Immutable value object implementing Scst_TrackStateExtension that pairs a track state with a
 * description and an error flag. equals, hashCode and toString all work on these three values.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class TrackStateImpl implements Scst_TrackStateExtension {
   private final Scst_TrackState trackState;
   private final String description;
   private final boolean error;

   public TrackStateImpl(Scst_TrackState trackState, String description, boolean error) {
      this.trackState = trackState;
      this.description = description;
      this.error = error;
   }

   @Override
   public Scst_TrackState getTrackState() {
      return this.trackState;
   }

   @Override
   public String getDescription() {
      return this.description;
   }

   @Override
   public boolean isError() {
      return this.error;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && Intrinsics.areEqual(TrackStateImpl.class, other.getClass())) {
         TrackStateImpl that = (TrackStateImpl)other;
         // States are compared by reference first, then the error flags, then the descriptions
         // null-safely.
         if (this.getTrackState() != that.getTrackState()) {
            return false;
         } else if (this.isError() != that.isError()) {
            return false;
         } else {
            return Intrinsics.areEqual(this.getDescription(), that.getDescription());
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Combines the state's getValue(), the description hash and the error flag as 0 or 1 with
      // multiplier 31. Example: value 2, description hash 10 and error true give (2*31+10)*31+1 =
      // 2233. Unlike equals, this requires a non-null state and description.
      int result = this.getTrackState().getValue();
      result = result * 31 + this.getDescription().hashCode();
      result = result * 31 + (this.isError() ? 1 : 0);
      return result;
   }

   @Override
   public String toString() {
      Scst_TrackState trackState = this.getTrackState();
      String description = this.getDescription();
      boolean isError = this.isError();
      StringBuilder builder = new StringBuilder();
      builder.append("ScsTrackStateImpl{eventTypeId=");
      // Prints the state's name() under the label eventTypeId.
      builder.append(trackState.name());
      builder.append(", description='");
      builder.append(description);
      builder.append("', isError=");
      builder.append(isError);
      builder.append("}");
      return builder.toString();
   }
}
