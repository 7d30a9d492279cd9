/*
 * Supplies a ServiceApi through the Provider interface: each get() call takes a CoolerRepository2
 * and a TrackSyncApi from the two injected providers and passes them to the module's
 * createRelatedInfoRepository.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DependencyFactory implements Provider {
    private final TrackComponent.TrackModule module;
    private final Provider repositoryProvider;
    private final Provider settingsProvider;

    public DependencyFactory(TrackComponent.TrackModule module, Provider repositoryProvider, Provider settingsProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static DependencyFactory create(TrackComponent.TrackModule module, Provider repositoryProvider, Provider settingsProvider) {
        return new DependencyFactory(module, repositoryProvider, settingsProvider);
    }

    public static ServiceApi provideService(TrackComponent.TrackModule module, CoolerRepository2 requestData, TrackSyncApi trackSyncApi) {
        // A null result from the module is not returned; checkNotNullFromProvides throws
        // NullPointerException instead.
        return (ServiceApi) Preconditions.checkNotNullFromProvides(module.createRelatedInfoRepository(requestData, trackSyncApi));
    }

    @Override
    public ServiceApi get() {
        // The raw providers are cast on every call, so a provider that yields another type throws
        // ClassCastException here.
        return provideService(this.module, (CoolerRepository2) this.repositoryProvider.get(), (TrackSyncApi) this.settingsProvider.get());
    }
}
