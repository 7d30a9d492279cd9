package com.dravalix.scs.scstracksdk;

import Q3.d_2;
import R3.a_2;

/**
 * Each get() call resolves the four providers in order: repository, event DAO, network manager,
 * scan timer. It casts each result and builds a new ScsDao through provideTracker. A provider
 * returning the wrong type throws ClassCastException, and nothing is cached.
 */
public final class TrackerProvider implements a_2 {
    private final ActiveSession.ComponentHolder factory;
    private final a_2 coolerRepositoryProvider;
    private final a_2 eventDaoProvider;
    private final a_2 networkManagerProvider;
    private final a_2 scanTimerProvider;

    public TrackerProvider(ActiveSession.ComponentHolder factory, a_2 coolerRepositoryProvider, a_2 eventDaoProvider, a_2 networkManagerProvider, a_2 scanTimerProvider) {
        this.factory = factory;
        this.coolerRepositoryProvider = coolerRepositoryProvider;
        this.eventDaoProvider = eventDaoProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.scanTimerProvider = scanTimerProvider;
    }

    public static TrackerProvider create(ActiveSession.ComponentHolder factory, a_2 coolerRepositoryProvider, a_2 eventDaoProvider, a_2 networkManagerProvider, a_2 scanTimerProvider) {
        return new TrackerProvider(factory, coolerRepositoryProvider, eventDaoProvider, networkManagerProvider, scanTimerProvider);
    }

    public static ScsDao provideTracker(ActiveSession.ComponentHolder module, CoolerRepository2 repository, EventDao eventRepository, NetworkManager networkManager, ScanTimer timeProvider) {
        return (ScsDao) d_2.d(module.createCoolersRepository(repository, eventRepository, networkManager, timeProvider));
    }

    @Override
    public ScsDao get() {
        return provideTracker(this.factory, (CoolerRepository2) this.coolerRepositoryProvider.get(), (EventDao) this.eventDaoProvider.get(), (NetworkManager) this.networkManagerProvider.get(), (ScanTimer) this.scanTimerProvider.get());
    }
}
