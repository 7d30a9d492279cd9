/*
 * Adapts SdkModule.createClient to the javax.inject Provider interface, and Dagger's
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.dravalix.scs.scscommunicationsdk;

import dagger.internal.Preconditions;

import scs.cooler.CoolerFactory;

public final class ClientProvider implements javax.inject.Provider<CoolerFactory> {
    private final SdkComponent.SdkModule module;

    public ClientProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static ClientProvider create(SdkComponent.SdkModule module) {
        return new ClientProvider(module);
    }

    public static CoolerFactory provideClient(SdkComponent.SdkModule module) {
        return Preconditions.checkNotNullFromProvides(module.createClient());
    }

    /**
     * Nothing is cached, so every call reaches the module, and createClient builds a new
     * CoolerFactory each time.
     */
    @Override
    public CoolerFactory get() {
        return provideClient(module);
    }
}
