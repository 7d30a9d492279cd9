/*
 * Supplies a CoolerDao by passing a CoolerRepository2 and a ModelRepository, each pulled from its
 * own provider, to module.createCoolerRepository.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CoolerProviderFactory implements Provider<CoolerDao> {
   private final TrackComponent.TrackModule component;
   private final Provider<CoolerRepository2> firstProvider;
   private final Provider<ModelRepository> secondProvider;

   public CoolerProviderFactory(TrackComponent.TrackModule module, Provider<CoolerRepository2> firstProvider, Provider<ModelRepository> secondProvider) {
      this.component = module;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
   }

   public static CoolerProviderFactory create(TrackComponent.TrackModule module, Provider<CoolerRepository2> firstProvider, Provider<ModelRepository> secondProvider) {
      return new CoolerProviderFactory(module, firstProvider, secondProvider);
   }

   public static CoolerDao provide(TrackComponent.TrackModule module, CoolerRepository2 coolerRepository, ModelRepository modelRepository) {
      return (CoolerDao)Preconditions.checkNotNullFromProvides(module.createCoolerRepository(coolerRepository, modelRepository));
   }

   @Override
   public CoolerDao get() {
      // No caching here: every get() resolves both providers and calls the module again, so any
      // memoization must come from wrapping this factory; a null result from the module throws a
      // NullPointerException.
      return provide(this.component, (CoolerRepository2) this.firstProvider.get(), (ModelRepository) this.secondProvider.get());
   }
}
