package com.dravalix.scs.scstracksdk;

import Q3.d_2;

/**
 * Each get() asks eventsDbProvider for an EventsDB again and then calls the module. Nothing is
 * cached here.
 */
public final class EventsRepositoryProvider implements R3.a_2 {
    private final ActiveSession.TrackModule repositoryFactory;
    private final R3.a_2 eventsDbProvider;

    public EventsRepositoryProvider(ActiveSession.TrackModule trackModule, R3.a_2 provider) {
        this.repositoryFactory = trackModule;
        this.eventsDbProvider = provider;
    }

    public static EventsRepositoryProvider create(ActiveSession.TrackModule trackModule, R3.a_2 provider) {
        return new EventsRepositoryProvider(trackModule, provider);
    }

    // The module's result is checked against null before it is handed out.
    public static StoreHoursRepository provide(ActiveSession.TrackModule trackModule, EventsDB eventsDB) {
        return (StoreHoursRepository) d_2.d(trackModule.provideStoreHoursRepository(eventsDB));
    }

    @Override
    public StoreHoursRepository get() {
        // The cast requires eventsDbProvider to yield an EventsDB. Any other type throws
        // ClassCastException.
        return provide(this.repositoryFactory, (EventsDB) this.eventsDbProvider.get());
    }
}
