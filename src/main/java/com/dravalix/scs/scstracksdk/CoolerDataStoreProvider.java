package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CoolerDataStoreProvider implements Provider {
    private final ActiveSession.ComponentHolder factory;
    private final Provider dbProvider;

    public CoolerDataStoreProvider(ActiveSession.ComponentHolder factory, Provider dbProvider) {
        this.factory = factory;
        this.dbProvider = dbProvider;
    }

    public static CoolerDataStoreProvider create(ActiveSession.ComponentHolder factory, Provider dbProvider) {
        return new CoolerDataStoreProvider(factory, dbProvider);
    }

    /**
     * Wraps factory.provideCoolerDataStore with the supplied EventsDB and casts the result to
     * CoolerDataStore.
     */
    public static CoolerDataStore provideCoolerDataStore(ActiveSession.ComponentHolder factory, EventsDB eventsDB) {
        return (CoolerDataStore) Preconditions.checkNotNullFromProvides(factory.provideCoolerDataStore(eventsDB));
    }

    /**
     * Nothing is cached here. Each call fetches an EventsDB from dbProvider and asks the factory
     * again.
     */
    public CoolerDataStore get() {
        return provideCoolerDataStore(this.factory, (EventsDB) this.dbProvider.get());
    }
}
