package com.dravalix.scs.scstracksdk;

import Q3.d_2;
import R3.a_2;

/**
 * Each get() call fetches EventsDB from eventsDbProvider and builds through provideEventDao again.
 * Nothing is cached here.
 */
public final class EventsDaoProvider implements a_2 {
    private final ActiveSession.ComponentHolder factory;

    private final a_2 eventsDbProvider;

    public EventsDaoProvider(ActiveSession.ComponentHolder factory, a_2 eventsDbProvider) {
        this.factory = factory;
        this.eventsDbProvider = eventsDbProvider;
    }

    public static EventsDaoProvider create(ActiveSession.ComponentHolder factory, a_2 eventsDbProvider) {
        return new EventsDaoProvider(factory, eventsDbProvider);
    }

    public static EventDao provideEventDao(ActiveSession.ComponentHolder module, EventsDB eventsDB) {
        // The result is passed through d_2.d and cast to EventDao. A result of any other type
        // throws ClassCastException.
        return (EventDao) d_2.d(module.createCoolerLocalSource(eventsDB));
    }

    @Override
    public EventDao get() {
        return provideEventDao(this.factory, (EventsDB)this.eventsDbProvider.get());
    }
}
