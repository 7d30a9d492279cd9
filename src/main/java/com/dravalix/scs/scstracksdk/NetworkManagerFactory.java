package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

/**
 * Each get() calls provide, which asks the module again. This factory caches nothing.
 */
public final class NetworkManagerFactory implements javax.inject.Provider {
   private final ActiveSession.TrackModule trackModule;

   public NetworkManagerFactory(ActiveSession.TrackModule trackModule) {
      this.trackModule = trackModule;
   }

   public static NetworkManagerFactory create(ActiveSession.TrackModule trackModule) {
      return new NetworkManagerFactory(trackModule);
   }

   public static NetworkManager provide(ActiveSession.TrackModule trackModule) {
      return (NetworkManager)Preconditions.checkNotNullFromProvides(trackModule.createNetworkManager());
   }

   @Override
   public NetworkManager get() {
      return provide(this.trackModule);
   }
}
