/*
 * Provider that builds the outlet sync use case, typed as SetCoolerOutletUseCase. It pulls a track
 * API, network manager, track settings and DAO from four upstream providers and passes them to the
 * module's createOutletSync. The static provide method performs the construction and the null
 * check and can be called without a provider instance, while get() only gathers arguments. Nothing
 * is cached here, so each get() triggers a new createOutletSync call.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.access.SetCoolerOutletUseCase;

public final class ScsServiceProvider implements Provider {
   private final TrackComponent.TrackModule module;
   private final Provider scsTrackApiProvider;
   private final Provider networkManagerProvider;
   private final Provider trackSettingsProvider;
   private final Provider scsDaoProvider;

   public ScsServiceProvider(TrackComponent.TrackModule module, Provider scsTrackApiProvider, Provider networkManagerProvider, Provider trackSettingsProvider, Provider scsDaoProvider) {
      this.module = module;
      this.scsTrackApiProvider = scsTrackApiProvider;
      this.networkManagerProvider = networkManagerProvider;
      this.trackSettingsProvider = trackSettingsProvider;
      this.scsDaoProvider = scsDaoProvider;
   }

   public static ScsServiceProvider create(TrackComponent.TrackModule module, Provider scsTrackApiProvider, Provider networkManagerProvider, Provider trackSettingsProvider, Provider scsDaoProvider) {
      return new ScsServiceProvider(module, scsTrackApiProvider, networkManagerProvider, trackSettingsProvider, scsDaoProvider);
   }

   public static SetCoolerOutletUseCase provideScsService$sdk_release(TrackComponent.TrackModule module, ScsTrackApi scsTrackApi, NetworkManager networkManager, TrackSettings trackSettings, ScsDao scsDao) {
      // A null use case from the module throws here rather than being injected.
      return (SetCoolerOutletUseCase)Preconditions.checkNotNullFromProvides(module.createOutletSync(scsTrackApi, networkManager, trackSettings, scsDao));
   }

   @Override
   public SetCoolerOutletUseCase get() {
      // The upstream providers are queried in argument order. Each result is cast unchecked, so a
      // binding of the wrong type fails here with ClassCastException.
      return provideScsService$sdk_release(this.module, (ScsTrackApi)this.scsTrackApiProvider.get(), (NetworkManager)this.networkManagerProvider.get(), (TrackSettings)this.trackSettingsProvider.get(), (ScsDao)this.scsDaoProvider.get());
   }
}
