package com.dravalix.scs.scstracksdk;

import Q3.d_2;

/**
 * Builds a ModelRepository through the module's createLookupDataSource, using the EventsDB fetched
 * from the wrapped provider on each get().
 */
public final class EventsStoreProvider implements R3.a_2 {
    private final ActiveSession.TrackModule module;
    private final R3.a_2 provider;

    public EventsStoreProvider(ActiveSession.TrackModule trackModule, R3.a_2 provider) {
        this.module = trackModule;
        this.provider = provider;
    }

    public static EventsStoreProvider create(ActiveSession.TrackModule trackModule, R3.a_2 provider) {
        return new EventsStoreProvider(trackModule, provider);
    }

    public static ModelRepository provideInstance(ActiveSession.TrackModule trackModule,
                                                       EventsDB eventsDB) {
        return (ModelRepository) d_2.d(
                trackModule.createLookupDataSource(eventsDB));
    }

    @Override
    public ModelRepository get() {
        return provideInstance(this.module, (EventsDB) this.provider.get());
    }
}
