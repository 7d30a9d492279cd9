package com.dravalix.scs.scstracksdk;

import Q3.d_2;

import android.content.Context;

/**
 * Builds a settings repository from five injected providers. Every get() queries each provider
 * again and asks the module again.
 */
public final class MultiBottlerSettingsRepositoryProvider implements R3.a_2 {
    private final R3.a_2 charArrayProvider;
    private final R3.a_2 contextProvider;
    private final R3.a_2 emptyServiceImplProvider;
    private final R3.a_2 floatProvider;
    private final ActiveSession.TrackModule module;
    private final R3.a_2 storekeeperCloudServiceProvider;

    public MultiBottlerSettingsRepositoryProvider(ActiveSession.TrackModule trackModule, R3.a_2 contextProvider, R3.a_2 storekeeperCloudServiceProvider, R3.a_2 emptyServiceImplProvider, R3.a_2 charArrayProvider, R3.a_2 floatProvider) {
        this.module = trackModule;
        this.contextProvider = contextProvider;
        this.storekeeperCloudServiceProvider = storekeeperCloudServiceProvider;
        this.emptyServiceImplProvider = emptyServiceImplProvider;
        this.charArrayProvider = charArrayProvider;
        this.floatProvider = floatProvider;
    }

    public static MultiBottlerSettingsRepositoryProvider create(ActiveSession.TrackModule trackModule, R3.a_2 contextProvider, R3.a_2 storekeeperCloudServiceProvider, R3.a_2 emptyServiceImplProvider, R3.a_2 charArrayProvider, R3.a_2 floatProvider) {
        return new MultiBottlerSettingsRepositoryProvider(trackModule, contextProvider, storekeeperCloudServiceProvider, emptyServiceImplProvider, charArrayProvider, floatProvider);
    }

    /**
     * Arguments go to the module in this order: context, cloud service, empty service, char array
     * provider, then the float value.
     */
    public static MultiBottlerSettingsRepository provideSettingsRepository(ActiveSession.TrackModule trackModule, Context context, StorekeeperCloudService storekeeperCloudService, EmptyServiceImpl emptyServiceImpl, CharArrayProvider charArrayProvider, float floatValue) {
        return (MultiBottlerSettingsRepository) d_2.d(trackModule.createSettingsRepository(context, storekeeperCloudService, emptyServiceImpl, charArrayProvider, floatValue));
    }

    @Override
    public MultiBottlerSettingsRepository get() {
        // Each provider result is cast to its expected type. A mismatched binding throws
        // ClassCastException here, and a null Float throws NullPointerException when unboxed.
        return provideSettingsRepository(this.module, (Context) this.contextProvider.get(), (StorekeeperCloudService) this.storekeeperCloudServiceProvider.get(), (EmptyServiceImpl) this.emptyServiceImplProvider.get(), (CharArrayProvider) this.charArrayProvider.get(), ((Float) this.floatProvider.get()).floatValue());
    }
}
