package com.dravalix.scs.scstracksdk;

import Q3.d_2;

public final class SoftModeDao2Provider implements R3.a_2 {
    private final R3.a_2 eventsDbProvider;
    private final ActiveSession.TrackModule module;

    public SoftModeDao2Provider(ActiveSession.TrackModule module, R3.a_2 eventsDbProvider) {
        this.module = module;
        this.eventsDbProvider = eventsDbProvider;
    }

    public static SoftModeDao2Provider create(ActiveSession.TrackModule trackModule, R3.a_2 eventsDbProvider) {
        return new SoftModeDao2Provider(trackModule, eventsDbProvider);
    }

    /**
     * The module builds the soft-mode data source from the events database passed in.
     */
    public static SoftModeDao2 provideSoftModeDao(ActiveSession.TrackModule trackModule, EventsDB eventsDB) {
        return (SoftModeDao2) d_2.d(trackModule.createSoftModeDataSource(eventsDB));
    }

    @Override
    public SoftModeDao2 get() {
        // The events database is fetched from its provider again on every get(), before the module
        // is called.
        return provideSoftModeDao(this.module, (EventsDB) this.eventsDbProvider.get());
    }
}
