/*
 * Dagger-style provider that builds a new StatisticsStore on every get() call. It pulls a
 * CoolerRepository2, a StatHistoryStore and a ScanTimer from three injected providers and passes
 * them to the module's createStatisticsHistory. Nothing is cached here, so any reuse depends on
 * the supplied providers and module.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class TrackComponentProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule module;
    /**
     * These are raw Provider types, and get() casts each result, so a provider of the wrong type
     * fails with ClassCastException when get() runs.
     */
    private final javax.inject.Provider coolerRepositoryProvider;
    private final javax.inject.Provider statHistoryStoreProvider;

    private final javax.inject.Provider scanTimerProvider;

    public TrackComponentProvider(TrackComponent.TrackModule module, javax.inject.Provider coolerRepositoryProvider, javax.inject.Provider statHistoryStoreProvider, javax.inject.Provider scanTimerProvider) {
        this.module = module;
        this.coolerRepositoryProvider = coolerRepositoryProvider;
        this.statHistoryStoreProvider = statHistoryStoreProvider;
        this.scanTimerProvider = scanTimerProvider;
    }

    /**
     * Static factory equivalent to calling the constructor.
     */
    public static TrackComponentProvider of(TrackComponent.TrackModule module, javax.inject.Provider coolerRepositoryProvider, javax.inject.Provider statHistoryStoreProvider, javax.inject.Provider scanTimerProvider) {
        return new TrackComponentProvider(module, coolerRepositoryProvider, statHistoryStoreProvider, scanTimerProvider);
    }

    public static StatisticsStore createInstance(TrackComponent.TrackModule module, CoolerRepository2 coolerRepository, StatHistoryStore statHistoryStore,
                                                 ScanTimer scanTimer) {

        // checkNotNullFromProvides throws NullPointerException if the module method returns null.
        return (StatisticsStore) Preconditions.checkNotNullFromProvides(module.createStatisticsHistory(coolerRepository, statHistoryStore, scanTimer));
    }

    @Override
    public StatisticsStore get() {
        return createInstance(this.module, (CoolerRepository2) this.coolerRepositoryProvider.get(), (StatHistoryStore) this.statHistoryStoreProvider.get(),
                (ScanTimer) this.scanTimerProvider.get());
    }


}
