/*
 * A javax.inject Provider that assembles a CoolerTracksService. It fetches a CoolerRepository2, a
 * RecordDao and a NetworkManager from three injected providers and passes them to the module's
 * createEventsRepository.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class UploadStateProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule dbProvider;
    private final javax.inject.Provider bottlersProvider;
    private final javax.inject.Provider coolersProvider;
    private final javax.inject.Provider eventsProvider;

    /**
     * Arguments arrive as coolers, bottlers, then events provider, and get() expects them to yield
     * CoolerRepository2, RecordDao and NetworkManager in that order. Passing them in another order
     * fails with ClassCastException at get().
     */
    public UploadStateProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3) {
        this.dbProvider = trackModule;
        this.coolersProvider = provider;
        this.bottlersProvider = provider2;
        this.eventsProvider = provider3;
    }

    public static UploadStateProvider of(TrackComponent.TrackModule trackModule, javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3) {
        return new UploadStateProvider(trackModule, provider, provider2, provider3);
    }

    public static CoolerTracksService provide(TrackComponent.TrackModule trackModule, CoolerRepository2 coolerRepository2, RecordDao recordDao, NetworkManager networkManager) {
        return (CoolerTracksService) Preconditions.checkNotNullFromProvides(trackModule.createEventsRepository(coolerRepository2, recordDao, networkManager));
    }

    @Override
    public CoolerTracksService get() {
        // Nothing is cached: each call resolves all three dependencies again and invokes the
        // module anew.
        return provide(this.dbProvider, (CoolerRepository2) this.coolersProvider.get(), (RecordDao) this.bottlersProvider.get(), (NetworkManager) this.eventsProvider.get());
    }
}
