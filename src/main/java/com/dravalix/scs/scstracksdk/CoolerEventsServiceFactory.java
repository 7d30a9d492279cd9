/*
 * Dagger provider that builds an EventDao2 through TrackModule.createLogRepository from a
 * CoolerRepository2 and a ReportDao taken from two other providers. Each get call fetches both
 * dependencies and asks the module again, so any reuse of one instance depends on the module and
 * on those providers.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class CoolerEventsServiceFactory implements javax.inject.Provider {
   private final javax.inject.Provider coolerRepositoryProvider;
   private final javax.inject.Provider reportDaoProvider;
   private final TrackComponent.TrackModule trackModule;

   public CoolerEventsServiceFactory(TrackComponent.TrackModule trackModule, javax.inject.Provider coolerRepositoryProvider, javax.inject.Provider reportDaoProvider) {
      this.trackModule = trackModule;
      this.coolerRepositoryProvider = coolerRepositoryProvider;
      this.reportDaoProvider = reportDaoProvider;
   }

   public static CoolerEventsServiceFactory create(TrackComponent.TrackModule trackModule, javax.inject.Provider coolerRepositoryProvider, javax.inject.Provider reportDaoProvider) {
      return new CoolerEventsServiceFactory(trackModule, coolerRepositoryProvider, reportDaoProvider);
   }

   public static EventDao2 provide(TrackComponent.TrackModule trackModule, CoolerRepository2 coolerRepository, ReportDao reportDao) {
      // checkNotNullFromProvides throws NullPointerException if the module returns null; the cast
      // assumes the result is an EventDao2.
      return (EventDao2)Preconditions.checkNotNullFromProvides(trackModule.createLogRepository(coolerRepository, reportDao));
   }

   @Override
   public EventDao2 get() {
      // The raw providers' results are cast, so a provider giving another type fails here with
      // ClassCastException.
      return provide(this.trackModule, (CoolerRepository2)this.coolerRepositoryProvider.get(), (ReportDao)this.reportDaoProvider.get());
   }
}
