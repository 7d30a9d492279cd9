/*
 * Dagger-style provider that takes the Scst_TrackAppTypes value straight from the module's
 * getAppType, with no other dependencies.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackAppTypeProvider implements Provider<Scst_TrackAppTypes>
{
    private final TrackComponent.TrackModule factory;

    public TrackAppTypeProvider(TrackComponent.TrackModule factory) {
        this.factory = factory;
    }

    @Override
    public Scst_TrackAppTypes get() {
        return provideTrackAppType(this.factory);
    }

    public static TrackAppTypeProvider create(TrackComponent.TrackModule factory) {
        return new TrackAppTypeProvider(factory);
    }

    public static Scst_TrackAppTypes provideTrackAppType(TrackComponent.TrackModule factory) {
        // A null app type from the module is rejected with an exception.
        return Preconditions.checkNotNullFromProvides(factory.getAppType());
    }

}
