/*
 * Dagger-style provider that builds a CoolerHost by passing the ScstTrackImpl from its dependency
 * provider to the module's createTrackClientAdapter.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import host.CoolerHost;

import javax.inject.Provider;

public final class ApiProvider implements Provider<CoolerHost>
{
    private final TrackComponent.TrackModule factory;
    private final Provider dependencyProvider;

    public ApiProvider(TrackComponent.TrackModule factory, Provider dependencyProvider) {
        this.factory = factory;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public CoolerHost get() {
        // The raw Provider's value is cast on each call, so it must yield an ScstTrackImpl or a
        // ClassCastException follows.
        return provideApi(this.factory, (ScstTrackImpl)this.dependencyProvider.get());
    }

    public static ApiProvider create(TrackComponent.TrackModule factory, Provider dependencyProvider) {
        return new ApiProvider(factory, dependencyProvider);
    }

    public static CoolerHost provideApi(TrackComponent.TrackModule factory, ScstTrackImpl scstTrack) {
        // A new adapter is requested from the module on every call and no instance is kept here;
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(factory.createTrackClientAdapter(scstTrack));
    }

}
