package com.dravalix.scs.scstracksdk;

import Q3.d_2;

/**
 * Each get() asks both providers again and then calls the module. No instance is cached here.
 */
public final class CompositeRepositoryProvider implements R3.a_2 {
    private final ActiveSession.TrackModule repositoryFactory;
    private final R3.a_2 firstProvider;
    private final R3.a_2 secondProvider;

    public CompositeRepositoryProvider(ActiveSession.TrackModule trackModule, R3.a_2 provider, R3.a_2 provider2) {
        this.repositoryFactory = trackModule;
        this.firstProvider = provider;
        this.secondProvider = provider2;
    }

    public static CompositeRepositoryProvider create(ActiveSession.TrackModule trackModule, R3.a_2 provider, R3.a_2 provider2) {
        return new CompositeRepositoryProvider(trackModule, provider, provider2);
    }

    // The module's result is checked against null before it is handed out.
    public static TrackServerClient provide(ActiveSession.TrackModule trackModule, CoolerRepository2 coolerRepository2, StoreHoursRepository storeHoursRepository) {
        return (TrackServerClient) d_2.d(trackModule.provideTrackServerClient(coolerRepository2, storeHoursRepository));
    }

    @Override
    public TrackServerClient get() {
        // The first provider must yield a CoolerRepository2 and the second a StoreHoursRepository,
        // or the casts throw ClassCastException. The first is fetched before the second.
        return provide(this.repositoryFactory, (CoolerRepository2) this.firstProvider.get(), (StoreHoursRepository) this.secondProvider.get());
    }
}
