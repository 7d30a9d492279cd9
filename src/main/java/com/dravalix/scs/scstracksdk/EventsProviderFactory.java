package com.dravalix.scs.scstracksdk;

import app.location.LocationLogRepository;

public final class EventsProviderFactory implements javax.inject.Provider {

    private final ActiveSession.ComponentHolder moduleProvider;
    private final javax.inject.Provider dbProvider;

    public EventsProviderFactory(ActiveSession.ComponentHolder moduleProvider, javax.inject.Provider dbProvider) {
        this.moduleProvider = moduleProvider;
        this.dbProvider = dbProvider;
    }

    public static EventsProviderFactory create(ActiveSession.ComponentHolder moduleProvider, javax.inject.Provider dbProvider) {
        return new EventsProviderFactory(moduleProvider, dbProvider);
    }

    /**
     * Static, so it can build the repository without a factory instance.
     */
    public static LocationLogRepository provideEvents(ActiveSession.ComponentHolder moduleProvider, EventsDB db) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(moduleProvider.createLocationDataSource(db));
    }

    @Override
    public LocationLogRepository get() {
        // Fetches the database from dbProvider on every call. The cast throws if it yields
        // anything other than EventsDB.
        return provideEvents(moduleProvider, (EventsDB) dbProvider.get());
    }
}
