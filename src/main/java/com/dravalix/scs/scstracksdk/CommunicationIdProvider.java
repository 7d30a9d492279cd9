/*
 * Provider that yields the String that the module's getScsVersion computes from an
 * SCSCommunication supplied by an upstream provider. The value is recomputed on every get() call.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.dravalix.scs.scscommunicationsdk.SCSCommunication;

public final class CommunicationIdProvider implements Provider {
   private final TrackComponent.TrackModule serviceSource;
   private final Provider communicationSource;

   public CommunicationIdProvider(TrackComponent.TrackModule serviceSource, Provider communicationSource) {
      this.serviceSource = serviceSource;
      this.communicationSource = communicationSource;
   }

   public static CommunicationIdProvider create(TrackComponent.TrackModule module, Provider communicationSource) {
      return new CommunicationIdProvider(module, communicationSource);
   }

   public static String provideCommunicationId(TrackComponent.TrackModule module, SCSCommunication communication) {
      // The returned value is the module's getScsVersion result for the given communication, and a
      // null result throws rather than being injected.
      return (String)Preconditions.checkNotNullFromProvides(module.getScsVersion(communication));
   }

   @Override
   public String get() {
      // The communication object is fetched first, so a failing upstream provider stops the call
      // before the module is consulted.
      return provideCommunicationId(this.serviceSource, (SCSCommunication)this.communicationSource.get());
   }
}
