/*
 * A javax.inject Provider that builds a CoolerEventStore. It takes an EventsDB from the supplied
 * provider and hands it to the module's createEventsSource factory.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class CoolerEventEntityProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule dbProvider;
    private final javax.inject.Provider eventsDbProvider;

    public CoolerEventEntityProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        this.dbProvider = trackModule;
        this.eventsDbProvider = provider;
    }

    public static CoolerEventEntityProvider of(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        return new CoolerEventEntityProvider(trackModule, provider);
    }

    public static CoolerEventStore provide(TrackComponent.TrackModule trackModule, EventsDB eventsDB) {
        // checkNotNullFromProvides throws if the module returns null, so this method never hands
        // back a null store.
        return (CoolerEventStore) Preconditions.checkNotNullFromProvides(trackModule.createEventsSource(eventsDB));
    }

    @Override
    public CoolerEventStore get() {
        // Nothing is cached: each get() fetches the EventsDB again and calls the module anew.
        return provide(this.dbProvider, (EventsDB) this.eventsDbProvider.get());
    }
}
