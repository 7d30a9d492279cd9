package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.dravalix.scs.scscommunicationsdk.SCSCommunication;

/**
 * Supplies the string the module's getScsVersion returns for the injected SCSCommunication. The
 * communication instance is fetched on every get().
 */
public final class CommunicationIdProvider implements Provider {
   private final TrackDependencies.TrackModule serviceSource;
   private final Provider communicationSource;

   public CommunicationIdProvider(TrackDependencies.TrackModule serviceSource, Provider communicationSource) {
      this.serviceSource = serviceSource;
      this.communicationSource = communicationSource;
   }

   public static CommunicationIdProvider create(TrackDependencies.TrackModule module, Provider communicationSource) {
      return new CommunicationIdProvider(module, communicationSource);
   }

   public static String provideCommunicationId(TrackDependencies.TrackModule module, SCSCommunication communication) {
      // A null from getScsVersion throws here.
      return (String)Preconditions.checkNotNullFromProvides(module.getScsVersion(communication));
   }

   @Override
   public String get() {
      return provideCommunicationId(this.serviceSource, (SCSCommunication)this.communicationSource.get());
   }
}
