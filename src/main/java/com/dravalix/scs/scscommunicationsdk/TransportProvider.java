/*
 * Exposes SdkModule.getTransportType through the javax.inject Provider interface, and Dagger's
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.dravalix.scs.scscommunicationsdk;

import dagger.internal.Preconditions;

import scs.cooler.AssetCopier;

public final class TransportProvider implements javax.inject.Provider<AssetCopier> {
    private final SdkComponent.SdkModule module;

    public TransportProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static TransportProvider create(SdkComponent.SdkModule module) {
        return new TransportProvider(module);
    }

    public static AssetCopier provideTransport(SdkComponent.SdkModule module) {
        return Preconditions.checkNotNullFromProvides(module.getTransportType());
    }

    /**
     * Every call yields the same AssetCopier.INSTANCE, because the module returns that shared
     * object instead of building a new one.
     */
    @Override
    public AssetCopier get() {
        return provideTransport(module);
    }
}
