/*
 * Dagger-style provider that assembles an UpdateRecentAssetsUseCase from four dependencies, each
 * pulled from its own provider and handed to the module's createLocationSync. The static
 * provideUseCase does the actual building, so it can also be called directly with dependencies
 * that are already resolved.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.location.LocationLogEntityDao;

import app.access.UpdateRecentAssetsUseCase;

public final class CoolerSyncUseCaseProvider implements Provider<UpdateRecentAssetsUseCase>
{
    private final TrackComponent.TrackModule factory;
    private final Provider settingsRepositoryProvider;
    private final Provider locationLogDaoProvider;
    private final Provider remoteApiProvider;
    private final Provider scsDaoProvider;

    public CoolerSyncUseCaseProvider(TrackComponent.TrackModule factory, Provider settingsRepositoryProvider, Provider locationLogDaoProvider, Provider remoteApiProvider, Provider scsDaoProvider) {
        this.factory = factory;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.locationLogDaoProvider = locationLogDaoProvider;
        this.remoteApiProvider = remoteApiProvider;
        this.scsDaoProvider = scsDaoProvider;
    }

    @Override
    public UpdateRecentAssetsUseCase get() {
        // Dependencies are resolved in constructor order: settings, location log DAO, remote API,
        // then ScsDao. Each is cast, so a provider that yields the wrong type fails with a
        // ClassCastException before the module is called.
        return provideUseCase(this.factory, (MultiBottlerSettingsRepository)this.settingsRepositoryProvider.get(), (LocationLogEntityDao)this.locationLogDaoProvider.get(), (CoolerTracksService)this.remoteApiProvider.get(), (ScsDao)this.scsDaoProvider.get());
    }

    public static CoolerSyncUseCaseProvider create(TrackComponent.TrackModule factory, Provider settingsRepositoryProvider, Provider locationLogDaoProvider, Provider remoteApiProvider, Provider scsDaoProvider) {
        return new CoolerSyncUseCaseProvider(factory, settingsRepositoryProvider, locationLogDaoProvider, remoteApiProvider, scsDaoProvider);
    }

    public static UpdateRecentAssetsUseCase provideUseCase(TrackComponent.TrackModule factory, MultiBottlerSettingsRepository multiBottlerSettingsRepository, LocationLogEntityDao locationLogDao, CoolerTracksService remoteApi, ScsDao scsDao) {
        // The module is asked for a fresh instance on every call, and a null result is turned into
        // an exception by checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(factory.createLocationSync(multiBottlerSettingsRepository, locationLogDao, remoteApi, scsDao));
    }

}
