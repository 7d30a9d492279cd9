package com.dravalix.scs.scstracksdk;

import Q3.d_2;

/**
 * Each get() resolves both providers anew and builds through the module. Nothing is cached here.
 */
public final class CoolerEventsServiceFactory implements R3.a_2 {
   private final R3.a_2 coolerRepositoryProvider;
   private final R3.a_2 reportDaoProvider;
   private final ActiveSession.TrackModule trackModule;

   public CoolerEventsServiceFactory(ActiveSession.TrackModule trackModule, R3.a_2 coolerRepositoryProvider, R3.a_2 reportDaoProvider) {
      this.trackModule = trackModule;
      this.coolerRepositoryProvider = coolerRepositoryProvider;
      this.reportDaoProvider = reportDaoProvider;
   }

   public static CoolerEventsServiceFactory create(ActiveSession.TrackModule trackModule, R3.a_2 coolerRepositoryProvider, R3.a_2 reportDaoProvider) {
      return new CoolerEventsServiceFactory(trackModule, coolerRepositoryProvider, reportDaoProvider);
   }

   public static EventDao2 provide(ActiveSession.TrackModule trackModule, CoolerRepository2 coolerRepository, ReportDao reportDao) {
      // The module combines the cooler repository and the report DAO. The result is cast to
      // EventDao2.
      return (EventDao2)d_2.d(trackModule.createLogRepository(coolerRepository, reportDao));
   }

   @Override
   public EventDao2 get() {
      return provide(this.trackModule, (CoolerRepository2)this.coolerRepositoryProvider.get(), (ReportDao)this.reportDaoProvider.get());
   }
}
