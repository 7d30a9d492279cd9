/*
 * Supplies ScsDao objects. get fetches a CoolerRepository2, an EventDao, a NetworkManager and a
 * ScanTimer from four wrapped providers. It then asks the module's createCoolersRepository to
 * combine them and rejects a null result. Nothing is cached, so every get call pulls fresh values
 * from each provider and asks the module again.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackerProvider implements Provider {
    private final TrackComponent.TrackModule factory;
    private final Provider coolerRepositoryProvider;
    private final Provider eventDaoProvider;
    private final Provider networkManagerProvider;
    private final Provider scanTimerProvider;

    public TrackerProvider(TrackComponent.TrackModule factory, Provider coolerRepositoryProvider, Provider eventDaoProvider, Provider networkManagerProvider, Provider scanTimerProvider) {
        this.factory = factory;
        this.coolerRepositoryProvider = coolerRepositoryProvider;
        this.eventDaoProvider = eventDaoProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.scanTimerProvider = scanTimerProvider;
    }

    public static TrackerProvider create(TrackComponent.TrackModule factory, Provider coolerRepositoryProvider, Provider eventDaoProvider, Provider networkManagerProvider, Provider scanTimerProvider) {
        return new TrackerProvider(factory, coolerRepositoryProvider, eventDaoProvider, networkManagerProvider, scanTimerProvider);
    }

    public static ScsDao provideTracker(TrackComponent.TrackModule module, CoolerRepository2 repository, EventDao eventRepository, NetworkManager networkManager, ScanTimer timeProvider) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null;
        // otherwise the value is cast to ScsDao.
        return (ScsDao) Preconditions.checkNotNullFromProvides(module.createCoolersRepository(repository, eventRepository, networkManager, timeProvider));
    }

    @Override
    public ScsDao get() {
        // Providers are called in argument order. A provider yielding the wrong type fails its
        // cast with ClassCastException before the module is reached.
        return provideTracker(this.factory, (CoolerRepository2) this.coolerRepositoryProvider.get(), (EventDao) this.eventDaoProvider.get(), (NetworkManager) this.networkManagerProvider.get(), (ScanTimer) this.scanTimerProvider.get());
    }
}
