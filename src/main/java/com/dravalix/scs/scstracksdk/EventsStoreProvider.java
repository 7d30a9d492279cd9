/*
 * Supplies a ModelRepository for injection: get() pulls an EventsDB from the wrapped provider and
 * passes it with the module to provideInstance, which asks createLookupDataSource for the result.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class EventsStoreProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule module;
    private final javax.inject.Provider provider;

    public EventsStoreProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        this.module = trackModule;
        this.provider = provider;
    }

    public static EventsStoreProvider create(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        return new EventsStoreProvider(trackModule, provider);
    }

    public static ModelRepository provideInstance(TrackComponent.TrackModule trackModule,
                                                       EventsDB eventsDB) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so
        // get() never yields null; a result of another type fails the cast.
        return (ModelRepository) Preconditions.checkNotNullFromProvides(
                trackModule.createLookupDataSource(eventsDB));
    }

    @Override
    public ModelRepository get() {
        return provideInstance(this.module, (EventsDB) this.provider.get());
    }
}
