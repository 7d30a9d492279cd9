package com.dravalix.scs.scstracksdk;

import Q3.d_2;

public final class CoolerEventEntityProvider implements R3.a_2 {
    private final TrackComponent.TrackModule dbProvider;
    private final R3.a_2 eventsDbProvider;

    public CoolerEventEntityProvider(TrackComponent.TrackModule trackModule, R3.a_2 provider) {
        this.dbProvider = trackModule;
        this.eventsDbProvider = provider;
    }

    public static CoolerEventEntityProvider of(TrackComponent.TrackModule trackModule, R3.a_2 provider) {
        return new CoolerEventEntityProvider(trackModule, provider);
    }

    public static CoolerEventStore provide(TrackComponent.TrackModule trackModule, EventsDB eventsDB) {
        // The result is cast to CoolerEventStore, so any other type fails here with
        // ClassCastException.
        return (CoolerEventStore) d_2.d(trackModule.createEventsSource(eventsDB));
    }

    @Override
    public CoolerEventStore get() {
        // A fresh EventsDB is requested from the upstream provider on each call. No instance is
        // kept here.
        return provide(this.dbProvider, (EventsDB) this.eventsDbProvider.get());
    }
}
