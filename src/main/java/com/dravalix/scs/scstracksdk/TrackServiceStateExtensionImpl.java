/*
 * Immutable value that pairs a Scst_TrackServiceState with a description and an error flag, with
 * equality, hashing and a readable string built from all three fields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class TrackServiceStateExtensionImpl implements Scst_TrackServiceStateExtension {
   private final Scst_TrackServiceState trackServiceState;
   private final String description;
   private final boolean error;

   public TrackServiceStateExtensionImpl(Scst_TrackServiceState trackServiceState, String description, boolean error) {
      this.trackServiceState = trackServiceState;
      this.description = description;
      this.error = error;
   }

   @Override
   public String getDescription() {
      return this.description;
   }

   @Override
   public Scst_TrackServiceState getTrackServiceState() {
      return this.trackServiceState;
   }

   @Override
   public boolean isError() {
      return this.error;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TrackServiceStateExtensionImpl)) {
         return false;
      } else {
         TrackServiceStateExtensionImpl that = (TrackServiceStateExtensionImpl)other;
         // The state is compared by reference, while the description uses a null-tolerant equality
         // check.
         if (this.trackServiceState != that.trackServiceState) {
            return false;
         } else if (!Intrinsics.areEqual(this.description, that.description)) {
            return false;
         } else {
            return this.error == that.error;
         }
      }
   }

   @Override
   public int hashCode() {
      // Requires a non-null state and description, because both are dereferenced here; for
      // example, a state hash of 7, a description hash of 2 and error true give (7*31+2)*31+1 =
      // 6790.
      int result = this.trackServiceState.hashCode();
      result = (result * 31 + this.description.hashCode()) * 31;
      boolean error = this.error;
      byte errorHash;
      // Equal objects have the same flag, so this 1 or 0 term keeps hashCode consistent with
      // equals.
      if (error) {
         errorHash = 1;
      } else {
         errorHash = 0;
      }

      return result + errorHash;
   }

   @Override
   public String toString() {
      Scst_TrackServiceState trackServiceState = this.trackServiceState;
      String description = this.description;
      boolean error = this.error;
      // Prints the flag under the label isError, for example "...description=d, isError=true)".
      return "TrackServiceStateExtensionImpl(trackServiceState=" + trackServiceState + ", description=" + description + ", isError=" + error + ")";
   }
}
