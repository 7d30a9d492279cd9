package com.dravalix.scs.scstracksdk;

import Q3.d_2;

/**
 * Each get() calls provide, which asks the module again. This factory caches nothing.
 */
public final class NetworkManagerFactory implements R3.a_2 {
   private final ActiveSession.TrackModule trackModule;

   public NetworkManagerFactory(ActiveSession.TrackModule trackModule) {
      this.trackModule = trackModule;
   }

   public static NetworkManagerFactory create(ActiveSession.TrackModule trackModule) {
      return new NetworkManagerFactory(trackModule);
   }

   public static NetworkManager provide(ActiveSession.TrackModule trackModule) {
      return (NetworkManager)d_2.d(trackModule.createNetworkManager());
   }

   @Override
   public NetworkManager get() {
      return provide(this.trackModule);
   }
}
