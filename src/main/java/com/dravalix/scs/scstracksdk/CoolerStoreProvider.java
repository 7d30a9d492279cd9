/*
 * Dagger-style provider that builds a TrackTimeIsValidUseCase from the TrackSettings supplied by
 * its dependency provider, using the module's createAppSettingsSync.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.access.TrackTimeIsValidUseCase;

public final class CoolerStoreProvider implements Provider<TrackTimeIsValidUseCase>
{
    private final TrackComponent.TrackModule factory;
    private final Provider dependencyProvider;

    public CoolerStoreProvider(TrackComponent.TrackModule factory, Provider dependencyProvider) {
        this.factory = factory;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public TrackTimeIsValidUseCase get() {
        // The untyped provider's value is cast to TrackSettings, so any other type throws a
        // ClassCastException.
        return provideStoreHours(this.factory, (TrackSettings)this.dependencyProvider.get());
    }

    public static CoolerStoreProvider create(TrackComponent.TrackModule factory, Provider dependencyProvider) {
        return new CoolerStoreProvider(factory, dependencyProvider);
    }

    public static TrackTimeIsValidUseCase provideStoreHours(TrackComponent.TrackModule factory, TrackSettings trackSettings) {
        // checkNotNullFromProvides throws if the module returns null, so callers never receive
        // null.
        return Preconditions.checkNotNullFromProvides(factory.createAppSettingsSync(trackSettings));
    }

}
