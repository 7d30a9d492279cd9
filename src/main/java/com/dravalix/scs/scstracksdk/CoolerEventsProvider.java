package com.dravalix.scs.scstracksdk;

import Q3.d_2;

public final class CoolerEventsProvider implements R3.a_2 {
    private final TrackComponent.TrackModule dbProvider;
    private final R3.a_2 eventsDbProvider;

    public CoolerEventsProvider(TrackComponent.TrackModule trackModule, R3.a_2 provider) {
        this.dbProvider = trackModule;
        this.eventsDbProvider = provider;
    }

    public static CoolerEventsProvider of(TrackComponent.TrackModule trackModule, R3.a_2 provider) {
        return new CoolerEventsProvider(trackModule, provider);
    }

    public static RecordDao provide(TrackComponent.TrackModule trackModule, EventsDB eventsDB) {
        // The result is cast to RecordDao, so any other type fails here with ClassCastException.
        return (RecordDao) d_2.d(trackModule.createEventHistorySource(eventsDB));
    }

    @Override
    public RecordDao get() {
        // An EventsDB is requested from the upstream provider on every call. This class caches
        // nothing.
        return provide(this.dbProvider, (EventsDB) this.eventsDbProvider.get());
    }
}
