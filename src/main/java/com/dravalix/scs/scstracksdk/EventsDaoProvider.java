package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Each get() call fetches EventsDB from eventsDbProvider and builds through provideEventDao again.
 * Nothing is cached here.
 */
public final class EventsDaoProvider implements Provider {
    private final ActiveSession.ComponentHolder factory;

    private final Provider eventsDbProvider;

    public EventsDaoProvider(ActiveSession.ComponentHolder factory, Provider eventsDbProvider) {
        this.factory = factory;
        this.eventsDbProvider = eventsDbProvider;
    }

    public static EventsDaoProvider create(ActiveSession.ComponentHolder factory, Provider eventsDbProvider) {
        return new EventsDaoProvider(factory, eventsDbProvider);
    }

    public static EventDao provideEventDao(ActiveSession.ComponentHolder module, EventsDB eventsDB) {
        // The result is passed through Preconditions.d and cast to EventDao. A result of any other type
        // throws ClassCastException.
        return (EventDao) Preconditions.checkNotNullFromProvides(module.createCoolerLocalSource(eventsDB));
    }

    @Override
    public EventDao get() {
        return provideEventDao(this.factory, (EventsDB)this.eventsDbProvider.get());
    }
}
