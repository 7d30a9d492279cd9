package com.dravalix.scs.scstracksdk;

import app.location.LocationLogRepository;

public final class EventsProviderFactory implements R3.a_2 {

    private final ActiveSession.ComponentHolder moduleProvider;
    private final R3.a_2 dbProvider;

    public EventsProviderFactory(ActiveSession.ComponentHolder moduleProvider, R3.a_2 dbProvider) {
        this.moduleProvider = moduleProvider;
        this.dbProvider = dbProvider;
    }

    public static EventsProviderFactory create(ActiveSession.ComponentHolder moduleProvider, R3.a_2 dbProvider) {
        return new EventsProviderFactory(moduleProvider, dbProvider);
    }

    /**
     * Static, so it can build the repository without a factory instance.
     */
    public static LocationLogRepository provideEvents(ActiveSession.ComponentHolder moduleProvider, EventsDB db) {
        return Q3.d_2.d(moduleProvider.createLocationDataSource(db));
    }

    @Override
    public LocationLogRepository get() {
        // Fetches the database from dbProvider on every call. The cast throws if it yields
        // anything other than EventsDB.
        return provideEvents(moduleProvider, (EventsDB) dbProvider.get());
    }
}
