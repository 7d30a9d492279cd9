/*
 * Supplies a ScanTimeUseCase for injection by asking TrackComponent.TrackModule to build one from
 * a MultiBottlerSettingsRepository, which comes from a wrapped javax.inject.Provider. get()
 * resolves the repository first and hands it to the static provideInstance, which can also be
 * called directly with both inputs.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import app.access.ScanTimeUseCase;

public final class ApiServiceProvider implements javax.inject.Provider {
    private final TrackComponent.TrackModule module;
    /**
     * Yields the MultiBottlerSettingsRepository; because the Provider is raw, a mismatched binding
     * only fails at get() with ClassCastException.
     */
    private final javax.inject.Provider provider;

    public ApiServiceProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider provider) {
        this.module = trackModule;
        this.provider = provider;
    }

    public static ApiServiceProvider create(TrackComponent.TrackModule trackModule, javax.inject.Provider
            provider) {
        return new ApiServiceProvider(trackModule, provider);
    }

    public static ScanTimeUseCase provideInstance(TrackComponent.TrackModule trackModule,
                                                 MultiBottlerSettingsRepository multiBottlerSettingsRepository) {
        // The module result goes through Preconditions.d before the cast, and a wrong type fails here with
        // ClassCastException.
        return (ScanTimeUseCase) Preconditions.checkNotNullFromProvides(
                trackModule.createSettingsSync(multiBottlerSettingsRepository));
    }

    @Override
    public ScanTimeUseCase get() {
        return provideInstance(this.module, (MultiBottlerSettingsRepository) this.provider.get());
    }
}
