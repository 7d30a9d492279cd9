/*
 * A javax.inject Provider that builds a RecordDao. It takes an EventsDB from the injected provider
 * and passes it to the module's createEventHistorySource factory.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class CoolerEventsProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule dbProvider;
    private final javax.inject.Provider eventsDbProvider;

    public CoolerEventsProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        this.dbProvider = trackModule;
        this.eventsDbProvider = provider;
    }

    public static CoolerEventsProvider of(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        return new CoolerEventsProvider(trackModule, provider);
    }

    public static RecordDao provide(TrackComponent.TrackModule trackModule, EventsDB eventsDB) {
        // A null from the module makes checkNotNullFromProvides throw instead of returning null.
        return (RecordDao) Preconditions.checkNotNullFromProvides(trackModule.createEventHistorySource(eventsDB));
    }

    @Override
    public RecordDao get() {
        // Every get() repeats the EventsDB lookup and the factory call; no result is cached here.
        return provide(this.dbProvider, (EventsDB) this.eventsDbProvider.get());
    }
}
