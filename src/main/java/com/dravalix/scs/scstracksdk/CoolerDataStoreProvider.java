/*
 * Dagger-style factory that builds a CoolerDataStore by asking the TrackModule for one, passing an
 * EventsDB taken from an injected provider. Every get() call repeats the whole lookup, so whether
 * instances are shared depends on the providers and the module.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CoolerDataStoreProvider implements Provider {
    private final TrackComponent.TrackModule factory;
    private final Provider dbProvider;

    public CoolerDataStoreProvider(TrackComponent.TrackModule factory, Provider dbProvider) {
        this.factory = factory;
        this.dbProvider = dbProvider;
    }

    public static CoolerDataStoreProvider create(TrackComponent.TrackModule factory, Provider dbProvider) {
        return new CoolerDataStoreProvider(factory, dbProvider);
    }

    public static CoolerDataStore provideCoolerDataStore(TrackComponent.TrackModule factory, EventsDB eventsDB) {
        // checkNotNullFromProvides throws if the module returns null, so a caller either gets a
        // store or an exception.
        return (CoolerDataStore) Preconditions.checkNotNullFromProvides(factory.provideCoolerDataStore(eventsDB));
    }

    public CoolerDataStore get() {
        return provideCoolerDataStore(this.factory, (EventsDB) this.dbProvider.get());
    }
}
