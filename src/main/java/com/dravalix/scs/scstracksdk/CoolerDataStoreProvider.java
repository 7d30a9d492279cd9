package com.dravalix.scs.scstracksdk;

import Q3.d_2;
import R3.a_2;

public final class CoolerDataStoreProvider implements a_2 {
    private final ActiveSession.ComponentHolder factory;
    private final a_2 dbProvider;

    public CoolerDataStoreProvider(ActiveSession.ComponentHolder factory, a_2 dbProvider) {
        this.factory = factory;
        this.dbProvider = dbProvider;
    }

    public static CoolerDataStoreProvider create(ActiveSession.ComponentHolder factory, a_2 dbProvider) {
        return new CoolerDataStoreProvider(factory, dbProvider);
    }

    /**
     * Wraps factory.provideCoolerDataStore with the supplied EventsDB and casts the result to
     * CoolerDataStore.
     */
    public static CoolerDataStore provideCoolerDataStore(ActiveSession.ComponentHolder factory, EventsDB eventsDB) {
        return (CoolerDataStore) d_2.d(factory.provideCoolerDataStore(eventsDB));
    }

    /**
     * Nothing is cached here. Each call fetches an EventsDB from dbProvider and asks the factory
     * again.
     */
    public CoolerDataStore get() {
        return provideCoolerDataStore(this.factory, (EventsDB) this.dbProvider.get());
    }
}
