/*
 * A Dagger-style provider that supplies a TrackSyncApi. get pulls an EventsDB from the injected
 * provider and passes it to the module's createMovementDataSource. Nothing is cached here, so
 * every call repeats both steps.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class EventsDaoFactory3 implements javax.inject.Provider {
    private final TrackComponent.TrackModule component;
    private final javax.inject.Provider eventsDbProvider;

    public EventsDaoFactory3(TrackComponent.TrackModule component, javax.inject.Provider eventsDbProvider) {
        this.component = component;
        this.eventsDbProvider = eventsDbProvider;
    }

    public static EventsDaoFactory3 create(TrackComponent.TrackModule component, javax.inject.Provider eventsDbProvider) {
        return new EventsDaoFactory3(component, eventsDbProvider);
    }

    public static TrackSyncApi provideEventsDao(TrackComponent.TrackModule component, EventsDB eventsDb) {
        // If the module returns null, this check throws at once instead of handing null to
        // whatever depends on the result.
        return (TrackSyncApi) Preconditions.checkNotNullFromProvides(component.createMovementDataSource(eventsDb));
    }

    @Override
    public TrackSyncApi get() {
        // The database is fetched again from eventsDbProvider on each call. Whether that yields
        // the same EventsDB every time depends on that provider.
        return provideEventsDao(this.component, (EventsDB) this.eventsDbProvider.get());
    }
}
