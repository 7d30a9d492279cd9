/*
 * Creates a StoreHoursRepository on demand by fetching an EventsDB from an injected provider and
 * handing it to the module's factory method. get resolves the database and delegates to the static
 * provide, which can also be called directly.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class EventsRepositoryProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule repositoryFactory;
    private final javax.inject.Provider eventsDbProvider;

    public EventsRepositoryProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        this.repositoryFactory = trackModule;
        this.eventsDbProvider = provider;
    }

    public static EventsRepositoryProvider create(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        return new EventsRepositoryProvider(trackModule, provider);
    }

    // The module's result is checked against null before it is handed out.
    public static StoreHoursRepository provide(TrackComponent.TrackModule trackModule, EventsDB eventsDB) {
        return (StoreHoursRepository) Preconditions.checkNotNullFromProvides(trackModule.provideStoreHoursRepository(eventsDB));
    }

    @Override
    public StoreHoursRepository get() {
        // The provider is asked for an EventsDB on every call, and a value of any other type fails
        // this cast.
        return provide(this.repositoryFactory, (EventsDB) this.eventsDbProvider.get());
    }
}
