/*
 * Builds a MultiBottlerSettingsRepository for injection from five inputs: a Context, a
 * StorekeeperCloudService, an EmptyServiceImpl, a CharArrayProvider and a float. Each input is
 * fetched from its own provider on every get call. The values go to the module's
 * createSettingsRepository factory, and the result is null-checked before it is returned.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import android.content.Context;

public final class MultiBottlerSettingsRepositoryProvider implements javax.inject.Provider {
    private final javax.inject.Provider charArrayProvider;
    private final javax.inject.Provider contextProvider;
    private final javax.inject.Provider emptyServiceImplProvider;
    /**
     * Must yield a Float, because get casts and unboxes it: a null here throws
     * NullPointerException and any other type throws ClassCastException.
     */
    private final javax.inject.Provider floatProvider;
    private final TrackComponent.TrackModule module;
    private final javax.inject.Provider storekeeperCloudServiceProvider;

    /**
     * Constructor parameters are in a different order from the field declarations. The providers
     * are untyped, so passing two of them in swapped positions only shows up as a
     * ClassCastException when get runs.
     */
    public MultiBottlerSettingsRepositoryProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider contextProvider, javax.inject.Provider storekeeperCloudServiceProvider, javax.inject.Provider emptyServiceImplProvider, javax.inject.Provider charArrayProvider, javax.inject.Provider floatProvider) {
        this.module = trackModule;
        this.contextProvider = contextProvider;
        this.storekeeperCloudServiceProvider = storekeeperCloudServiceProvider;
        this.emptyServiceImplProvider = emptyServiceImplProvider;
        this.charArrayProvider = charArrayProvider;
        this.floatProvider = floatProvider;
    }

    public static MultiBottlerSettingsRepositoryProvider create(TrackComponent.TrackModule trackModule, javax.inject.Provider contextProvider, javax.inject.Provider storekeeperCloudServiceProvider, javax.inject.Provider emptyServiceImplProvider, javax.inject.Provider charArrayProvider, javax.inject.Provider floatProvider) {
        return new MultiBottlerSettingsRepositoryProvider(trackModule, contextProvider, storekeeperCloudServiceProvider, emptyServiceImplProvider, charArrayProvider, floatProvider);
    }

    public static MultiBottlerSettingsRepository provideSettingsRepository(TrackComponent.TrackModule trackModule, Context context, StorekeeperCloudService storekeeperCloudService, EmptyServiceImpl emptyServiceImpl, CharArrayProvider charArrayProvider, float floatValue) {
        return (MultiBottlerSettingsRepository) Preconditions.checkNotNullFromProvides(trackModule.createSettingsRepository(context, storekeeperCloudService, emptyServiceImpl, charArrayProvider, floatValue));
    }

    @Override
    public MultiBottlerSettingsRepository get() {
        // Reads each provider once per call, in argument order, from context first to the float
        // last.
        return provideSettingsRepository(this.module, (Context) this.contextProvider.get(), (StorekeeperCloudService) this.storekeeperCloudServiceProvider.get(), (EmptyServiceImpl) this.emptyServiceImplProvider.get(), (CharArrayProvider) this.charArrayProvider.get(), ((Float) this.floatProvider.get()).floatValue());
    }
}
