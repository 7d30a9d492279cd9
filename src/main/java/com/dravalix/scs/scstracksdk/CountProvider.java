/*
 * Provider that returns the module's statistics retention day count as a boxed Integer, reading it
 * from the module on every get() call.
 */
package com.dravalix.scs.scstracksdk;

import javax.inject.Provider;

public final class CountProvider implements Provider {
   private final TrackComponent.TrackModule serviceSource;

   public CountProvider(TrackComponent.TrackModule serviceSource) {
      this.serviceSource = serviceSource;
   }

   public static CountProvider create(TrackComponent.TrackModule module) {
      return new CountProvider(module);
   }

   public static int provideCount(TrackComponent.TrackModule module) {
      return module.getStatisticsRetentionDays();
   }

   @Override
   public Integer get() {
      // The int is autoboxed here, and no null check is needed because the source is primitive.
      return provideCount(this.serviceSource);
   }
}
