/*
 * Supplies an AppAccessProvider by gathering nine dependencies from upstream providers and handing
 * them to a TrackComponent.TrackModule factory method. Each get call pulls one value from every
 * upstream provider in a fixed order, casts it to the type createService expects, and lets the
 * module build a new result; nothing is cached here. createService can also be called directly
 * with ready-made dependencies.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.access.AppAccessProvider;

public final class SoftModeServiceProvider implements Provider {
    private final TrackComponent.TrackModule componentFactory;
    /**
     * The nine providers are positional: first through ninth feed MultiBottlerSettingsRepository,
     * ScsDao, StatisticsStore, ScsTrackRepository, TrackServerClient, CoolerDataSource,
     * ScsTrackApi, CoolerDao and ScanTimer, and a provider of any other type fails with
     * ClassCastException in get.
     */
    private final Provider firstProvider;
    private final Provider secondProvider;
    private final Provider thirdProvider;
    private final Provider fourthProvider;
    private final Provider fifthProvider;
    private final Provider sixthProvider;
    private final Provider seventhProvider;
    private final Provider eighthProvider;
    private final Provider ninthProvider;

    public SoftModeServiceProvider(TrackComponent.TrackModule componentFactory, Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, Provider fifthProvider, Provider sixthProvider, Provider seventhProvider, Provider eighthProvider, Provider ninthProvider) {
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
        // The upstream get calls run left to right, first through ninth, before the module is
        // invoked.
        return createService(componentFactory, (MultiBottlerSettingsRepository) firstProvider.get(), (ScsDao) secondProvider.get(), (StatisticsStore) thirdProvider.get(), (ScsTrackRepository) fourthProvider.get(), (TrackServerClient) fifthProvider.get(), (CoolerDataSource) sixthProvider.get(), (ScsTrackApi) seventhProvider.get(), (CoolerDao) eighthProvider.get(), (ScanTimer) ninthProvider.get());
    }

    /**
     * A static factory that gives the same result as calling the constructor with the same
     * arguments.
     */
    public static SoftModeServiceProvider create(TrackComponent.TrackModule componentFactory, Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, Provider fifthProvider, Provider sixthProvider, Provider seventhProvider, Provider eighthProvider, Provider ninthProvider) {
        return new SoftModeServiceProvider(componentFactory, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider);
    }

    public static AppAccessProvider createService(TrackComponent.TrackModule componentFactory, MultiBottlerSettingsRepository settingsRepository, ScsDao scsDao, StatisticsStore statisticsStore, ScsTrackRepository scsTrackRepository, TrackServerClient storeHoursRepository, CoolerDataSource dataSource, ScsTrackApi scsTrackApi, CoolerDao coolerDao, ScanTimer scanTimer) {
        // If the module returns null, checkNotNullFromProvides throws instead of passing null on.
        return (AppAccessProvider) Preconditions.checkNotNullFromProvides(componentFactory.provideAppAccessProvider(settingsRepository, scsDao, statisticsStore, scsTrackRepository, storeHoursRepository, dataSource, scsTrackApi, coolerDao, scanTimer));
    }
}
