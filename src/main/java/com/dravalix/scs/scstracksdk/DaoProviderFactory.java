/*
 * Dagger provider that hands out the CoolerRepository2 built by a TrackModule; each get() call
 * asks the module again, so any reuse of one instance depends on the module.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class DaoProviderFactory implements javax.inject.Provider {
    private final TrackComponent.TrackModule provider;

    public DaoProviderFactory(TrackComponent.TrackModule trackModule) {
        this.provider = trackModule;
    }

    public static DaoProviderFactory create(TrackComponent.TrackModule trackModule) {
        return new DaoProviderFactory(trackModule);
    }

    /**
     * Throws NullPointerException if createEntityStore returns null; the cast expects its result
     * to be a CoolerRepository2.
     */
    public static CoolerRepository2 provideDao(TrackComponent.TrackModule trackModule) {
        return (CoolerRepository2) Preconditions.checkNotNullFromProvides(trackModule.createEntityStore());
    }

    @Override
    public CoolerRepository2 get() {
        return provideDao(this.provider);
    }
}
