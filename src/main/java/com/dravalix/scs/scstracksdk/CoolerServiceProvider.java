/*
 * Supplies a LookupUseCase on demand. get reads one dependency from each of six injected providers
 * and casts each to the type the module method expects. It then passes them, with the stored
 * TrackModule, to the static createService, which delegates to the module's createSoftModeSync.
 * Nothing is cached here, so every get call asks each provider again and runs the module method
 * again.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import app.access.LookupUseCase;

public final class CoolerServiceProvider implements javax.inject.Provider {
    /**
     * Each provider must yield the type get casts it to. sessionProvider yields the CoolerDao,
     * configProvider the ScsDeviceApi, authProvider the CredentialsService, storageProvider the
     * ScsDao, httpProvider the ServiceApi and schedulerProvider the TrackSettings. Any other type
     * fails in get with ClassCastException.
     */
    private final javax.inject.Provider sessionProvider;
    private final javax.inject.Provider configProvider;
    private final javax.inject.Provider authProvider;
    private final javax.inject.Provider storageProvider;
    private final javax.inject.Provider httpProvider;
    private final javax.inject.Provider schedulerProvider;

    private final TrackComponent.TrackModule factory;

    public CoolerServiceProvider(
            TrackComponent.TrackModule factory,
            javax.inject.Provider sessionProvider,
            javax.inject.Provider configProvider,
            javax.inject.Provider authProvider,
            javax.inject.Provider storageProvider,
            javax.inject.Provider httpProvider,
            javax.inject.Provider schedulerProvider) {
        this.factory = factory;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
        this.authProvider = authProvider;
        this.storageProvider = storageProvider;
        this.httpProvider = httpProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Static factory equivalent to the constructor, taking the arguments in the same order.
     */
    public static CoolerServiceProvider create(
            TrackComponent.TrackModule factory,
            javax.inject.Provider sessionProvider,
            javax.inject.Provider configProvider,
            javax.inject.Provider authProvider,
            javax.inject.Provider storageProvider,
            javax.inject.Provider httpProvider,
            javax.inject.Provider schedulerProvider) {
        return new CoolerServiceProvider(
                factory, sessionProvider, configProvider, authProvider, storageProvider, httpProvider, schedulerProvider);
    }

    /**
     * The result of createSoftModeSync passes through Preconditions.d and is cast to j_2. A result of any
     * other type fails here with ClassCastException.
     */
    public static LookupUseCase createService(
            TrackComponent.TrackModule factory,
            CoolerDao coolerDao,
            ScsDeviceApi scsDeviceApi,
            CredentialsService credentialsService,
            ScsDao scsDao,
            ServiceApi serviceApi,
            TrackSettings trackSettings) {
        // A null from the module method makes Preconditions.checkNotNullFromProvides throw
        // NullPointerException, so this never returns null.
        return (LookupUseCase) Preconditions.checkNotNullFromProvides(factory.createSoftModeSync(coolerDao, scsDeviceApi, credentialsService, scsDao, serviceApi, trackSettings));
    }

    @Override
    public LookupUseCase get() {
        return createService(
                factory,
                (CoolerDao) sessionProvider.get(),
                (ScsDeviceApi) configProvider.get(),
                (CredentialsService) authProvider.get(),
                (ScsDao) storageProvider.get(),
                (ServiceApi) httpProvider.get(),
                (TrackSettings) schedulerProvider.get());
    }
}
