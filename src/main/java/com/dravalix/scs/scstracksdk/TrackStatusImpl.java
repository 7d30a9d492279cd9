/*
 * Immutable holder for a track status: an id from Scst_TrackStatuses, a description, a state
 * string and an error flag, exposed through the Scst_TrackStatus getters. It does not override
 * equals or hashCode, so two instances holding the same values are still unequal.
 */
package com.dravalix.scs.scstracksdk;

public final class TrackStatusImpl implements Scst_TrackStatus {
   private final Scst_TrackStatuses trackStatusId;
   private final String trackStatusDescription;
   private final String trackStatusState;
   private final boolean error;

   public TrackStatusImpl(Scst_TrackStatuses trackStatusId, String trackStatusDescription, String trackStatusState, boolean error) {
      this.trackStatusId = trackStatusId;
      this.trackStatusDescription = trackStatusDescription;
      this.trackStatusState = trackStatusState;
      this.error = error;
   }

   @Override
   public Scst_TrackStatuses getTrackStatusId() {
      return this.trackStatusId;
   }

   @Override
   public String getTrackStatusDescription() {
      return this.trackStatusDescription;
   }

   @Override
   public String getTrackStatusState() {
      return this.trackStatusState;
   }

   @Override
   public boolean isError() {
      return this.error;
   }
}
