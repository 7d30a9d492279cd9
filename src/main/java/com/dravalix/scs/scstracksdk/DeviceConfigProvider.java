/*
 * Provider that asks the module to create its settings cache data source, typed as
 * EmptyServiceImpl. Each get() call invokes the factory method again, so no instance is held here.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceConfigProvider implements Provider {
   private final TrackComponent.TrackModule module;

   public DeviceConfigProvider(TrackComponent.TrackModule module) {
      this.module = module;
   }

   public static DeviceConfigProvider create(TrackComponent.TrackModule module) {
      return new DeviceConfigProvider(module);
   }

   public static EmptyServiceImpl provideDeviceConfig(TrackComponent.TrackModule module) {
      // A null return from the module throws instead of being injected.
      return (EmptyServiceImpl)Preconditions.checkNotNullFromProvides(module.createSettingsCacheDataSource());
   }

   @Override
   public EmptyServiceImpl get() {
      return provideDeviceConfig(this.module);
   }
}
