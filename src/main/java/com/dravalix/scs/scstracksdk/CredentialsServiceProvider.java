/*
 * Supplies a CredentialsService for dependency injection. On each get call it pulls a
 * CoolerRepository2 and a SoftModeDao2 from their own providers and hands both to the module's
 * createSoftModeRepository factory. The static create and provide methods let the same
 * construction run with or without a provider instance.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class CredentialsServiceProvider implements javax.inject.Provider {
    private final javax.inject.Provider requestDataProvider;
    private final javax.inject.Provider softModeDao2Provider;
    private final TrackComponent.TrackModule module;

    public CredentialsServiceProvider(TrackComponent.TrackModule trackModule, javax.inject.Provider requestDataProvider, javax.inject.Provider softModeDao2Provider) {
        this.module = trackModule;
        this.requestDataProvider = requestDataProvider;
        this.softModeDao2Provider = softModeDao2Provider;
    }

    public static CredentialsServiceProvider create(TrackComponent.TrackModule trackModule, javax.inject.Provider requestDataProvider, javax.inject.Provider softModeDao2Provider) {
        return new CredentialsServiceProvider(trackModule, requestDataProvider, softModeDao2Provider);
    }

    public static CredentialsService provideCredentialsService(TrackComponent.TrackModule trackModule, CoolerRepository2 requestData, SoftModeDao2 softModeDao) {
        // Throws if the module factory returns null, so get never hands out a null service.
        return (CredentialsService) Preconditions.checkNotNullFromProvides(trackModule.createSoftModeRepository(requestData, softModeDao));
    }

    @Override
    public CredentialsService get() {
        return provideCredentialsService(this.module, (CoolerRepository2) this.requestDataProvider.get(), (SoftModeDao2) this.softModeDao2Provider.get());
    }
}
