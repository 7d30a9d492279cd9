package com.dravalix.scs.scstracksdk;

import Q3.d_2;

import app.access.j_2;

/**
 * Builds a j_2 from six providers. The field names do not match what each provider yields: session
 * gives CoolerDao, config gives ScsDeviceApi, auth gives CredentialsService, storage gives ScsDao,
 * http gives ServiceApi, and scheduler gives TrackSettings.
 */
public final class CoolerServiceProvider implements R3.a_2 {
    private final R3.a_2 sessionProvider;
    private final R3.a_2 configProvider;
    private final R3.a_2 authProvider;
    private final R3.a_2 storageProvider;
    private final R3.a_2 httpProvider;
    private final R3.a_2 schedulerProvider;

    private final TrackComponent.TrackModule factory;

    public CoolerServiceProvider(
            TrackComponent.TrackModule factory,
            R3.a_2 sessionProvider,
            R3.a_2 configProvider,
            R3.a_2 authProvider,
            R3.a_2 storageProvider,
            R3.a_2 httpProvider,
            R3.a_2 schedulerProvider) {
        this.factory = factory;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
        this.authProvider = authProvider;
        this.storageProvider = storageProvider;
        this.httpProvider = httpProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static CoolerServiceProvider create(
            TrackComponent.TrackModule factory,
            R3.a_2 sessionProvider,
            R3.a_2 configProvider,
            R3.a_2 authProvider,
            R3.a_2 storageProvider,
            R3.a_2 httpProvider,
            R3.a_2 schedulerProvider) {
        return new CoolerServiceProvider(
                factory, sessionProvider, configProvider, authProvider, storageProvider, httpProvider, schedulerProvider);
    }

    /**
     * The result of createSoftModeSync passes through d_2.d and is cast to j_2. A result of any
     * other type fails here with ClassCastException.
     */
    public static j_2 createService(
            TrackComponent.TrackModule factory,
            CoolerDao coolerDao,
            ScsDeviceApi scsDeviceApi,
            CredentialsService credentialsService,
            ScsDao scsDao,
            ServiceApi serviceApi,
            TrackSettings trackSettings) {
        return (j_2) d_2.d(factory.createSoftModeSync(coolerDao, scsDeviceApi, credentialsService, scsDao, serviceApi, trackSettings));
    }

    @Override
    public j_2 get() {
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
