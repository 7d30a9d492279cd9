/*
 * Exposes the module's distance filter as an injectable Float, asking the module for the value
 * again on every get call.
 */
package com.dravalix.scs.scstracksdk;

public final class DistanceFilterProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule module;

    public DistanceFilterProvider(TrackComponent.TrackModule module) {
        this.module = module;
    }

    public static DistanceFilterProvider create(TrackComponent.TrackModule trackModule) {
        return new DistanceFilterProvider(trackModule);
    }

    public static float provideDistanceFilter(TrackComponent.TrackModule trackModule) {
        return trackModule.getDistanceFilter();
    }

    @Override
    public Float get() {
        // Boxes the primitive float because get must return an object.
        return Float.valueOf(provideDistanceFilter(this.module));
    }
}
