/*
 * Dagger-style provider that builds a VisitCompletionUseCase from a CoolerTracksService and a
 * ScsDao using the module's createEventsSync.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.access.VisitCompletionUseCase;

public final class SettingsRepositoryProvider implements Provider<VisitCompletionUseCase>
{
    private final TrackComponent.TrackModule factory;
    private final Provider remoteApiProvider;
    private final Provider scsDaoProvider;

    public SettingsRepositoryProvider(TrackComponent.TrackModule factory, Provider remoteApiProvider, Provider scsDaoProvider) {
        this.factory = factory;
        this.remoteApiProvider = remoteApiProvider;
        this.scsDaoProvider = scsDaoProvider;
    }

    @Override
    public VisitCompletionUseCase get() {
        // remoteApiProvider is resolved before scsDaoProvider, and each value is cast to its
        // expected type.
        return provideSettingsRepository(this.factory, (CoolerTracksService)this.remoteApiProvider.get(), (ScsDao)this.scsDaoProvider.get());
    }

    public static SettingsRepositoryProvider create(TrackComponent.TrackModule factory, Provider remoteApiProvider, Provider scsDaoProvider) {
        return new SettingsRepositoryProvider(factory, remoteApiProvider, scsDaoProvider);
    }

    public static VisitCompletionUseCase provideSettingsRepository(TrackComponent.TrackModule factory, CoolerTracksService remoteApi, ScsDao scsDao) {
        // checkNotNullFromProvides throws when the module returns null.
        return Preconditions.checkNotNullFromProvides(factory.createEventsSync(remoteApi, scsDao));
    }

}
