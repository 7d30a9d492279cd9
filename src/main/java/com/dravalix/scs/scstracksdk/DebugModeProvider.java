/*
 * Exposes the module's debug-mode flag as an injectable Boolean, asking the module for it again on
 * every get call.
 */
package com.dravalix.scs.scstracksdk;

public final class DebugModeProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule module;

    public DebugModeProvider(TrackComponent.TrackModule module) {
        this.module = module;
    }

    public static DebugModeProvider create(TrackComponent.TrackModule trackModule) {
        return new DebugModeProvider(trackModule);
    }

    public static boolean provideDebugMode(TrackComponent.TrackModule trackModule) {
        return trackModule.isDebugMode();
    }

    @Override
    public Boolean get() {
        // Boxes the primitive flag because get must return an object.
        return Boolean.valueOf(provideDebugMode(this.module));
    }
}
