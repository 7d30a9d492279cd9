package com.dravalix.scs.scstracksdk;

import Q3.d_2;

import app.location.LocationLogEntityDao;
import app.location.LocationLogRepository;

/**
 * Each get() asks both providers again and calls provide. This factory caches nothing.
 */
public final class TrackingServiceFactory implements R3.a_2 {
   private final R3.a_2 coolerRepositoryProvider;
   private final R3.a_2 locationLogRepositoryProvider;
   private final ActiveSession.TrackModule trackModule;

   public TrackingServiceFactory(ActiveSession.TrackModule trackModule, R3.a_2 coolerRepositoryProvider, R3.a_2 locationLogRepositoryProvider) {
      this.trackModule = trackModule;
      this.coolerRepositoryProvider = coolerRepositoryProvider;
      this.locationLogRepositoryProvider = locationLogRepositoryProvider;
   }

   public static TrackingServiceFactory create(ActiveSession.TrackModule trackModule, R3.a_2 coolerRepositoryProvider, R3.a_2 locationLogRepositoryProvider) {
      return new TrackingServiceFactory(trackModule, coolerRepositoryProvider, locationLogRepositoryProvider);
   }

   public static LocationLogEntityDao provide(ActiveSession.TrackModule trackModule, CoolerRepository2 coolerRepository, LocationLogRepository locationLogRepository) {
      // The module builds the object from the two repositories. The result is passed through d_2.d
      // and cast to the DAO type.
      return (LocationLogEntityDao)d_2.d(trackModule.createLocationLogRepository(coolerRepository, locationLogRepository));
   }

   @Override
   public LocationLogEntityDao get() {
      return provide(this.trackModule, (CoolerRepository2)this.coolerRepositoryProvider.get(), (LocationLogRepository)this.locationLogRepositoryProvider.get());
   }
}
