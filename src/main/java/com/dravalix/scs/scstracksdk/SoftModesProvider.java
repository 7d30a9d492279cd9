/*
 * A javax.inject Provider returning the module's getEventsToRetain set; a null set makes
 * checkNotNullFromProvides throw NullPointerException.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import java.util.Set;

public final class SoftModesProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule dbProvider;

    public SoftModesProvider(TrackComponent.TrackModule trackModule) {
        this.dbProvider = trackModule;
    }

    public static SoftModesProvider of(TrackComponent.TrackModule trackModule) {
        return new SoftModesProvider(trackModule);
    }

    public static Set provide(TrackComponent.TrackModule trackModule) {
        return (Set) Preconditions.checkNotNullFromProvides(trackModule.getEventsToRetain());
    }

    @Override
    public Set get() {
        // Calls the module every time; nothing is cached, and the raw Set has no declared element
        // type.
        return provide(this.dbProvider);
    }
}
