/*
 * Dagger-style factory that builds a DbMaintenanceUseCase on request. Each get() call pulls a
 * value from each of the five dependency providers, casts it to its expected type and passes
 * everything to the static provideTrackClient, which delegates to the module's createSyncSession.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.access.DbMaintenanceUseCase;

public final class TrackServiceProvider2 implements Provider {
   private final TrackComponent.TrackModule component;
   private final Provider configProvider;
   private final Provider clockProvider;
   private final Provider storageProvider;
   private final Provider networkProvider;
   private final Provider dispatcherProvider;

   public TrackServiceProvider2(TrackComponent.TrackModule component, Provider configProvider, Provider clockProvider, Provider storageProvider, Provider networkProvider, Provider dispatcherProvider) {
      this.component = component;
      this.configProvider = configProvider;
      this.clockProvider = clockProvider;
      this.storageProvider = storageProvider;
      this.networkProvider = networkProvider;
      this.dispatcherProvider = dispatcherProvider;
   }

   /**
    * create only forwards to the constructor; no dependency is resolved until get() runs.
    */
   public static TrackServiceProvider2 create(TrackComponent.TrackModule component, Provider configProvider, Provider clockProvider, Provider storageProvider, Provider networkProvider, Provider dispatcherProvider) {
      return new TrackServiceProvider2(component, configProvider, clockProvider, storageProvider, networkProvider, dispatcherProvider);
   }

   public static DbMaintenanceUseCase provideTrackClient(TrackComponent.TrackModule component, TrackSettings config, ScsTrackRepository clock, StatisticsStore storage, EventDao2 network, ScanTimer dispatcher) {
      // checkNotNullFromProvides throws if createSyncSession returns null, so this method never
      // returns null.
      return (DbMaintenanceUseCase)Preconditions.checkNotNullFromProvides(component.createSyncSession(config, clock, storage, network, dispatcher));
   }

   @Override
   public DbMaintenanceUseCase get() {
      // The argument order must match provideTrackClient's parameters; if a provider is bound to a
      // different type, the cast fails with a ClassCastException.
      return provideTrackClient(this.component, (TrackSettings)this.configProvider.get(), (ScsTrackRepository)this.clockProvider.get(), (StatisticsStore)this.storageProvider.get(), (EventDao2)this.networkProvider.get(), (ScanTimer)this.dispatcherProvider.get());
   }
}
