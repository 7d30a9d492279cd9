/*
 * Dagger-style provider that creates the EventsDB from an Android Context and a CharArrayProvider
 * through the module's createEventsDatabase.
 */
package com.dravalix.scs.scstracksdk;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventsDbProvider2 implements Provider<EventsDB>
{
    private final TrackComponent.TrackModule factory;
    private final Provider contextProvider;
    private final Provider configProvider;

    public EventsDbProvider2(TrackComponent.TrackModule factory, Provider contextProvider, Provider configProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public EventsDB get() {
        // contextProvider must yield a Context and configProvider a CharArrayProvider; each value
        // is cast on every get call.
        return provideEventsDb(this.factory, (Context)this.contextProvider.get(), (CharArrayProvider)this.configProvider.get());
    }

    public static EventsDbProvider2 create(TrackComponent.TrackModule factory, Provider contextProvider, Provider configProvider) {
        return new EventsDbProvider2(factory, contextProvider, configProvider);
    }

    public static EventsDB provideEventsDb(TrackComponent.TrackModule factory, Context context, CharArrayProvider config) {
        // The module is invoked on every call, and a null database makes checkNotNullFromProvides
        // throw.
        return Preconditions.checkNotNullFromProvides(factory.createEventsDatabase(context, config));
    }

}
