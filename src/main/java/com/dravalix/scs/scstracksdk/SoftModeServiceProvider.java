package com.dravalix.scs.scstracksdk;

import Q3.d_2;

import R3.a_2;
import di.ComponentHolder;
import app.access.AppAccessProvider;

/**
 * Builds an AppAccessProvider from componentFactory and nine injected providers. Each get call
 * pulls fresh values from every provider and asks the factory again.
 */
public final class SoftModeServiceProvider implements a_2 {
    private final ComponentHolder componentFactory;
    private final a_2 firstProvider;
    private final a_2 secondProvider;
    private final a_2 thirdProvider;
    private final a_2 fourthProvider;
    private final a_2 fifthProvider;
    private final a_2 sixthProvider;
    private final a_2 seventhProvider;
    private final a_2 eighthProvider;
    private final a_2 ninthProvider;

    public SoftModeServiceProvider(ComponentHolder componentFactory, a_2 firstProvider, a_2 secondProvider, a_2 thirdProvider, a_2 fourthProvider, a_2 fifthProvider, a_2 sixthProvider, a_2 seventhProvider, a_2 eighthProvider, a_2 ninthProvider) {
        this.componentFactory = componentFactory;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
        this.eighthProvider = eighthProvider;
        this.ninthProvider = ninthProvider;
    }

    @Override
    public AppAccessProvider get() {
        // The casts depend on position: the first provider must give
        // MultiBottlerSettingsRepository, the second ScsDao, and so on through the ninth, which
        // gives ScanTimer. Wiring providers in another order still compiles but fails here with
        // ClassCastException at get time, not at construction.
        return createService(componentFactory, (MultiBottlerSettingsRepository) firstProvider.get(), (ScsDao) secondProvider.get(), (StatisticsStore) thirdProvider.get(), (ScsTrackRepository) fourthProvider.get(), (StoreHoursRepository) fifthProvider.get(), (CoolerDataSource) sixthProvider.get(), (ScsTrackApi) seventhProvider.get(), (CoolerDao) eighthProvider.get(), (ScanTimer) ninthProvider.get());
    }

    public static SoftModeServiceProvider create(ComponentHolder componentFactory, a_2 firstProvider, a_2 secondProvider, a_2 thirdProvider, a_2 fourthProvider, a_2 fifthProvider, a_2 sixthProvider, a_2 seventhProvider, a_2 eighthProvider, a_2 ninthProvider) {
        return new SoftModeServiceProvider(componentFactory, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider);
    }

    /**
     * Passes the nine dependencies to provideAppAccessProvider in the same order they are declared
     * here.
     */
    public static AppAccessProvider createService(ComponentHolder componentFactory, MultiBottlerSettingsRepository settingsRepository, ScsDao scsDao, StatisticsStore statisticsStore, ScsTrackRepository scsTrackRepository, StoreHoursRepository storeHoursRepository, CoolerDataSource dataSource, ScsTrackApi scsTrackApi, CoolerDao coolerDao, ScanTimer scanTimer) {
        return (AppAccessProvider) d_2.d(componentFactory.provideAppAccessProvider(settingsRepository, scsDao, statisticsStore, scsTrackRepository, storeHoursRepository, dataSource, scsTrackApi, coolerDao, scanTimer));
    }
}
