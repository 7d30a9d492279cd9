package com.dravalix.scs.scstracksdk;

import Q3.d_2;
import R3.a_2;

/**
 * Builds a new ServiceApi on every get() call. Nothing is cached in this class.
 */
public final class DependencyFactory implements a_2 {
    private final ActiveSession.ComponentHolder module;
    private final a_2 repositoryProvider;
    private final a_2 settingsProvider;

    public DependencyFactory(ActiveSession.ComponentHolder module, a_2 repositoryProvider, a_2 settingsProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static DependencyFactory create(ActiveSession.ComponentHolder module, a_2 repositoryProvider, a_2 settingsProvider) {
        return new DependencyFactory(module, repositoryProvider, settingsProvider);
    }

    public static ServiceApi provideService(ActiveSession.ComponentHolder module, RequestData requestData, TrackSyncApi trackSyncApi) {
        // The cast ties this factory to whatever createRelatedInfoRepository returns.
        return (ServiceApi) d_2.d(module.createRelatedInfoRepository(requestData, trackSyncApi));
    }

    @Override
    public ServiceApi get() {
        // Both providers are queried again on each call.
        return provideService(this.module, (RequestData) this.repositoryProvider.get(), (TrackSyncApi) this.settingsProvider.get());
    }
}
