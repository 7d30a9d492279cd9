/*
 * Provider whose get asks TrackModule.createNetworkManager for a NetworkManager each time; it
 * stores no instance itself.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class NetworkManagerFactory implements javax.inject.Provider {
   private final TrackComponent.TrackModule trackModule;

   public NetworkManagerFactory(TrackComponent.TrackModule trackModule) {
      this.trackModule = trackModule;
   }

   public static NetworkManagerFactory create(TrackComponent.TrackModule trackModule) {
      return new NetworkManagerFactory(trackModule);
   }

   public static NetworkManager provide(TrackComponent.TrackModule trackModule) {
      // A null NetworkManager from the module throws NullPointerException here.
      return (NetworkManager)Preconditions.checkNotNullFromProvides(trackModule.createNetworkManager());
   }

   @Override
   public NetworkManager get() {
      return provide(this.trackModule);
   }
}
