/*
 * Builds a TrackServerClient on demand from a CoolerRepository2 and a StoreHoursRepository, each
 * pulled from its own injected provider and passed to the module's factory method. The static
 * provide method holds the construction step, so it can be called without an instance. get only
 * resolves the two dependencies and delegates to it.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class CompositeRepositoryProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule repositoryFactory;
    private final javax.inject.Provider firstProvider;
    private final javax.inject.Provider secondProvider;

    /**
     * The providers are stored unresolved, and nothing is fetched until get runs, so every get
     * call asks both providers again.
     */
    public CompositeRepositoryProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider, javax.inject.Provider provider2) {
        this.repositoryFactory = trackModule;
        this.firstProvider = provider;
        this.secondProvider = provider2;
    }

    public static CompositeRepositoryProvider create(TrackComponent.TrackModule trackModule, javax.inject.Provider provider, javax.inject.Provider provider2) {
        return new CompositeRepositoryProvider(trackModule, provider, provider2);
    }

    // The module's result is checked against null before it is handed out.
    public static TrackServerClient provide(TrackComponent.TrackModule trackModule, CoolerRepository2 coolerRepository2, StoreHoursRepository storeHoursRepository) {
        return (TrackServerClient) Preconditions.checkNotNullFromProvides(trackModule.provideTrackServerClient(coolerRepository2, storeHoursRepository));
    }

    @Override
    public TrackServerClient get() {
        // The first provider must yield a CoolerRepository2 and the second a StoreHoursRepository;
        // any other type fails this cast with a ClassCastException.
        return provide(this.repositoryFactory, (CoolerRepository2) this.firstProvider.get(), (StoreHoursRepository) this.secondProvider.get());
    }
}
