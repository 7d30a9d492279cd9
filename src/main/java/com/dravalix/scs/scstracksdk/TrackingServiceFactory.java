/*
 * Provider of a LocationLogEntityDao built by TrackModule.createLocationLogRepository from a
 * CoolerRepository2 and a LocationLogRepository. get pulls both dependencies from their providers
 * and passes them to the static provide. provide can also be called directly with concrete
 * objects, without the providers.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import app.location.LocationLogEntityDao;
import app.location.LocationLogRepository;

public final class TrackingServiceFactory implements javax.inject.Provider {
   private final javax.inject.Provider coolerRepositoryProvider;
   private final javax.inject.Provider locationLogRepositoryProvider;
   private final TrackComponent.TrackModule trackModule;

   public TrackingServiceFactory(TrackComponent.TrackModule trackModule, javax.inject.Provider coolerRepositoryProvider, javax.inject.Provider locationLogRepositoryProvider) {
      this.trackModule = trackModule;
      this.coolerRepositoryProvider = coolerRepositoryProvider;
      this.locationLogRepositoryProvider = locationLogRepositoryProvider;
   }

   public static TrackingServiceFactory create(TrackComponent.TrackModule trackModule, javax.inject.Provider coolerRepositoryProvider, javax.inject.Provider locationLogRepositoryProvider) {
      return new TrackingServiceFactory(trackModule, coolerRepositoryProvider, locationLogRepositoryProvider);
   }

   /**
    * A null from the module throws NullPointerException, and a non-null result of another type
    * throws ClassCastException at the cast.
    */
   public static LocationLogEntityDao provide(TrackComponent.TrackModule trackModule, CoolerRepository2 coolerRepository, LocationLogRepository locationLogRepository) {
      // The module builds the object from the two repositories. The result is passed through Preconditions.d
      // and cast to the DAO type.
      return (LocationLogEntityDao)Preconditions.checkNotNullFromProvides(trackModule.createLocationLogRepository(coolerRepository, locationLogRepository));
   }

   @Override
   public LocationLogEntityDao get() {
      // Both dependencies are fetched on every call, in argument order; a raw provider giving the
      // wrong type throws ClassCastException at its cast.
      return provide(this.trackModule, (CoolerRepository2)this.coolerRepositoryProvider.get(), (LocationLogRepository)this.locationLogRepositoryProvider.get());
   }
}
