/*
 * A provider that supplies a StorekeeperCloudService by calling the module's
 * createSettingsEntityStore on every get. It keeps no instance of its own.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class TemperatureSettingsFactory implements javax.inject.Provider {
    private final TrackComponent.TrackModule component;

    public TemperatureSettingsFactory(TrackComponent.TrackModule component) {
        this.component = component;
    }

    public static TemperatureSettingsFactory create(TrackComponent.TrackModule component) {
        return new TemperatureSettingsFactory(component);
    }

    public static StorekeeperCloudService provideSettings(TrackComponent.TrackModule component) {
        // A null result from the module throws here rather than being injected.
        return (StorekeeperCloudService) Preconditions.checkNotNullFromProvides(component.createSettingsEntityStore());
    }

    @Override
    public StorekeeperCloudService get() {
        return provideSettings(this.component);
    }
}
