package com.dravalix.scs.scstracksdk;

import Q3.d_2;

import app.access.ScanTimeUseCase;

/**
 * Builds a ScanTimeUseCase from the module's createSettingsSync. The repository is fetched from
 * the wrapped provider on every get().
 */
public final class ApiServiceProvider implements R3.a_2 {
    private final ActiveSession.TrackModule module;
    private final R3.a_2 provider;

    public ApiServiceProvider(ActiveSession.TrackModule trackModule, R3.a_2 provider) {
        this.module = trackModule;
        this.provider = provider;
    }

    public static ApiServiceProvider create(ActiveSession.TrackModule trackModule, R3.a_2
            provider) {
        return new ApiServiceProvider(trackModule, provider);
    }

    public static ScanTimeUseCase provideInstance(ActiveSession.TrackModule trackModule,
                                                 MultiBottlerSettingsRepository multiBottlerSettingsRepository) {
        // The module result goes through d_2.d before the cast, and a wrong type fails here with
        // ClassCastException.
        return (ScanTimeUseCase) d_2.d(
                trackModule.createSettingsSync(multiBottlerSettingsRepository));
    }

    @Override
    public ScanTimeUseCase get() {
        return provideInstance(this.module, (MultiBottlerSettingsRepository) this.provider.get());
    }
}
