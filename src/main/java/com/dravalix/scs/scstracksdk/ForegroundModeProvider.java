/*
 * Supplies the ForegroundMode from an ActiveSession.TrackModule, not the TrackComponent module the
 * other providers use, fetching it through getForeground on each get call.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class ForegroundModeProvider implements javax.inject.Provider {
    private final ActiveSession.TrackModule module;

    public ForegroundModeProvider(ActiveSession.TrackModule module) {
        this.module = module;
    }

    public static ForegroundModeProvider create(ActiveSession.TrackModule trackModule) {
        return new ForegroundModeProvider(trackModule);
    }

    public static ForegroundMode provideForegroundMode(ActiveSession.TrackModule module) {
        // Throws rather than passing a null mode into the graph.
        return (ForegroundMode) Preconditions.checkNotNullFromProvides(module.getForeground());
    }

    @Override
    public ForegroundMode get() {
        return provideForegroundMode(this.module);
    }
}
