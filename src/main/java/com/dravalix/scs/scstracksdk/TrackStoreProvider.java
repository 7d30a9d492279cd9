/*
 * Dagger-style factory that builds a DailyCheckInUseCase. Each get() call resolves six
 * dependencies from their providers, casts each one to its expected type and hands them, together
 * with the module, to provideTrackStore, which calls the module's createDeviceStatusSync.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.devicestatus.DeviceStatusLogRepository2;
import app.access.DailyCheckInUseCase;

public final class TrackStoreProvider implements Provider {
   /**
    * Module instance on which createDeviceStatusSync is called; the same instance is shared by
    * every get() call.
    */
   private final TrackComponent.TrackModule component;
   private final Provider settingsRepositoryProvider;
   private final Provider coolerTracksServiceProvider;
   private final Provider dispatchersProvider;
   private final Provider charArrayProvider;
   private final Provider deviceStatusLogProvider;
   private final Provider contextProvider;

   public TrackStoreProvider(TrackComponent.TrackModule component, Provider settingsRepositoryProvider, Provider coolerTracksServiceProvider, Provider dispatchersProvider, Provider charArrayProvider, Provider deviceStatusLogProvider, Provider contextProvider) {
      this.component = component;
      this.settingsRepositoryProvider = settingsRepositoryProvider;
      this.coolerTracksServiceProvider = coolerTracksServiceProvider;
      this.dispatchersProvider = dispatchersProvider;
      this.charArrayProvider = charArrayProvider;
      this.deviceStatusLogProvider = deviceStatusLogProvider;
      this.contextProvider = contextProvider;
   }

   /**
    * create only forwards to the constructor; nothing is resolved until get() runs.
    */
   public static TrackStoreProvider create(TrackComponent.TrackModule component, Provider settingsRepositoryProvider, Provider coolerTracksServiceProvider, Provider dispatchersProvider, Provider charArrayProvider, Provider deviceStatusLogProvider, Provider contextProvider) {
      return new TrackStoreProvider(component, settingsRepositoryProvider, coolerTracksServiceProvider, dispatchersProvider, charArrayProvider, deviceStatusLogProvider, contextProvider);
   }

   /**
    * Static so that it can be called with ready-made dependencies and no providers;
    * checkNotNullFromProvides throws if the module returns null, so the result is never null.
    */
   public static DailyCheckInUseCase provideTrackStore(TrackComponent.TrackModule component, MultiBottlerSettingsRepository settingsRepository, CoolerTracksService coolerTracksService, ScanTimer dispatchersProvider, CharArrayProvider charArrayProvider, DeviceStatusLogRepository2 deviceStatusLogRepository, Context contextProvider) {
      return (DailyCheckInUseCase)Preconditions.checkNotNullFromProvides(component.createDeviceStatusSync(settingsRepository, coolerTracksService, dispatchersProvider, charArrayProvider, deviceStatusLogRepository, contextProvider));
   }

   @Override
   public DailyCheckInUseCase get() {
      // The provider order here must match the parameter order of provideTrackStore; a provider
      // bound to another type fails at its cast with a ClassCastException.
      return provideTrackStore(this.component, (MultiBottlerSettingsRepository)this.settingsRepositoryProvider.get(), (CoolerTracksService)this.coolerTracksServiceProvider.get(), (ScanTimer)this.dispatchersProvider.get(), (CharArrayProvider)this.charArrayProvider.get(), (DeviceStatusLogRepository2)this.deviceStatusLogProvider.get(), (Context)this.contextProvider.get());
   }
}
