/*
 * Dagger factory for a LocationLogRepository. Each get() fetches an EventsDB from dbProvider and
 * passes it to the module's createLocationDataSource, and the static provideEvents lets other code
 * run the same step without a factory instance.
 */
package com.dravalix.scs.scstracksdk;

import app.location.LocationLogRepository;

public final class EventsProviderFactory implements javax.inject.Provider {

    private final TrackComponent.TrackModule moduleProvider;
    private final javax.inject.Provider dbProvider;

    public EventsProviderFactory(TrackComponent.TrackModule moduleProvider, javax.inject.Provider dbProvider) {
        this.moduleProvider = moduleProvider;
        this.dbProvider = dbProvider;
    }

    public static EventsProviderFactory create(TrackComponent.TrackModule moduleProvider, javax.inject.Provider dbProvider) {
        return new EventsProviderFactory(moduleProvider, dbProvider);
    }

    public static LocationLogRepository provideEvents(TrackComponent.TrackModule moduleProvider, EventsDB db) {
        // Throws if the module returns null, so get() never hands out null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(moduleProvider.createLocationDataSource(db));
    }

    @Override
    public LocationLogRepository get() {
        return provideEvents(moduleProvider, (EventsDB) dbProvider.get());
    }
}
