/*
 * Supplies a ScsTrackRepository for injection. get() resolves a CoolerRepository2, a
 * CoolerEventStore and a ScanTimer from three wrapped providers, in that order, and passes them
 * with the module to provideInstance, which delegates to createEventHistoryRepository and rejects
 * a null result.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class ProcessorProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule module;
    /**
     * provider1 to provider3 must be given in the constructor order matching the three casts in
     * get(); as raw Providers, a swap compiles and only fails with ClassCastException when get()
     * runs.
     */
    private final javax.inject.Provider provider1;
    private final javax.inject.Provider provider2;
    private final javax.inject.Provider provider3;

    public ProcessorProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3) {
        this.module = trackModule;
        this.provider1 = provider;
        this.provider2 = provider2;
        this.provider3 = provider3;
    }

    public static ProcessorProvider create(TrackComponent.TrackModule trackModule, javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3) {
        return new ProcessorProvider(trackModule, provider, provider2, provider3);
    }

    public static ScsTrackRepository provideInstance(TrackComponent.TrackModule trackModule,
                                                    CoolerRepository2 coolerRepository2,
                                                    CoolerEventStore coolerEventRepository2,
                                                    ScanTimer scanTimer) {
        // A null from the module throws NullPointerException here instead of reaching the caller.
        return (ScsTrackRepository) Preconditions.checkNotNullFromProvides(
                trackModule.createEventHistoryRepository(coolerRepository2, coolerEventRepository2, scanTimer));
    }

    @Override
    public ScsTrackRepository get() {
        return provideInstance(this.module, (CoolerRepository2) this.provider1.get(), (CoolerEventStore) this.provider2.get(), (ScanTimer) this.provider3.get());
    }
}
