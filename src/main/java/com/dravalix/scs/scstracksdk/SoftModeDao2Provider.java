/*
 * Supplies a SoftModeDao2 for injection. On each get call it takes an EventsDB from its provider
 * and passes it to the module's createSoftModeDataSource factory. CredentialsServiceProvider takes
 * a provider of this same type.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class SoftModeDao2Provider implements javax.inject.Provider {
    private final javax.inject.Provider eventsDbProvider;
    private final TrackComponent.TrackModule module;

    public SoftModeDao2Provider(TrackComponent.TrackModule module, javax.inject.Provider eventsDbProvider) {
        this.module = module;
        this.eventsDbProvider = eventsDbProvider;
    }

    public static SoftModeDao2Provider create(TrackComponent.TrackModule trackModule, javax.inject.Provider eventsDbProvider) {
        return new SoftModeDao2Provider(trackModule, eventsDbProvider);
    }

    public static SoftModeDao2 provideSoftModeDao(TrackComponent.TrackModule trackModule, EventsDB eventsDB) {
        // Throws if the factory returns null, instead of letting null reach the graph.
        return (SoftModeDao2) Preconditions.checkNotNullFromProvides(trackModule.createSoftModeDataSource(eventsDB));
    }

    @Override
    public SoftModeDao2 get() {
        return provideSoftModeDao(this.module, (EventsDB) this.eventsDbProvider.get());
    }
}
