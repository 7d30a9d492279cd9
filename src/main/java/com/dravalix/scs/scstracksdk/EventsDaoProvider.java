/*
 * Supplies EventDao objects on request. get pulls an EventsDB from the wrapped provider and passes
 * it, with the module, to provideEventDao. That method returns whatever the module's
 * createCoolerLocalSource builds, after a null check. Nothing is cached, so each get call repeats
 * the whole chain, including a fresh call to the database provider.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EventsDaoProvider implements Provider {
    private final TrackComponent.TrackModule factory;

    private final Provider eventsDbProvider;

    public EventsDaoProvider(TrackComponent.TrackModule factory, Provider eventsDbProvider) {
        this.factory = factory;
        this.eventsDbProvider = eventsDbProvider;
    }

    public static EventsDaoProvider create(TrackComponent.TrackModule factory, Provider eventsDbProvider) {
        return new EventsDaoProvider(factory, eventsDbProvider);
    }

    public static EventDao provideEventDao(TrackComponent.TrackModule module, EventsDB eventsDB) {
        // The result is passed through Preconditions.d and cast to EventDao. A result of any other type
        // throws ClassCastException.
        return (EventDao) Preconditions.checkNotNullFromProvides(module.createCoolerLocalSource(eventsDB));
    }

    @Override
    public EventDao get() {
        // A provider yielding anything other than an EventsDB fails this cast with
        // ClassCastException before the module is asked for anything.
        return provideEventDao(this.factory, (EventsDB)this.eventsDbProvider.get());
    }
}
