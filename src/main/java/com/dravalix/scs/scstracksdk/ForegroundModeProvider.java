package com.dravalix.scs.scstracksdk;

import Q3.d_2;

public final class ForegroundModeProvider implements R3.a_2 {
    private final ActiveSession.TrackModule module;

    public ForegroundModeProvider(ActiveSession.TrackModule module) {
        this.module = module;
    }

    public static ForegroundModeProvider create(ActiveSession.TrackModule trackModule) {
        return new ForegroundModeProvider(trackModule);
    }

    /**
     * The static form gives the value without a provider instance. get() calls this every time, so
     * nothing is cached.
     */
    public static ForegroundMode provideForegroundMode(ActiveSession.TrackModule module) {
        return (ForegroundMode) d_2.d(module.getForeground());
    }

    @Override
    public ForegroundMode get() {
        return provideForegroundMode(this.module);
    }
}
