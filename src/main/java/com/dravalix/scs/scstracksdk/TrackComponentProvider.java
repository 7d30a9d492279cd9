package com.dravalix.scs.scstracksdk;

import Q3.d_2;
import com.dravalix.scs.scstracksdk.TrackModule;

/**
 * Each get asks the three providers again and builds a new StatisticsStore through the module;
 * nothing is cached here.
 */
public final class TrackComponentProvider implements R3.a_2 {
    private final TrackModule module;
    private final R3.a_2 coolerRepositoryProvider;
    private final R3.a_2 statHistoryStoreProvider;

    private final R3.a_2 scanTimerProvider;

    public TrackComponentProvider(TrackModule module, R3.a_2 coolerRepositoryProvider, R3.a_2 statHistoryStoreProvider, R3.a_2 scanTimerProvider) {
        this.module = module;
        this.coolerRepositoryProvider = coolerRepositoryProvider;
        this.statHistoryStoreProvider = statHistoryStoreProvider;
        this.scanTimerProvider = scanTimerProvider;
    }

    public static TrackComponentProvider of(TrackModule module, R3.a_2 coolerRepositoryProvider, R3.a_2 statHistoryStoreProvider, R3.a_2 scanTimerProvider) {
        return new TrackComponentProvider(module, coolerRepositoryProvider, statHistoryStoreProvider, scanTimerProvider);
    }

    public static StatisticsStore createInstance(TrackModule module, CoolerRepository2 coolerRepository, StatHistoryStore statHistoryStore,
                                                 ScanTimer scanTimer) {

        return (StatisticsStore) d_2.d(module.createStatisticsHistory(coolerRepository, statHistoryStore, scanTimer));
    }

    @Override
    public StatisticsStore get() {
        // The providers must return the cast types, or get throws ClassCastException.
        return createInstance(this.module, (CoolerRepository2) this.coolerRepositoryProvider.get(), (StatHistoryStore) this.statHistoryStoreProvider.get(),
                (ScanTimer) this.scanTimerProvider.get());
    }


}
