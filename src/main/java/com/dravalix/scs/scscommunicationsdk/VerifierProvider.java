/*
 * Adapts SdkModule.createVerifier to the javax.inject Provider interface, and Dagger's
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.dravalix.scs.scscommunicationsdk;

import dagger.internal.Preconditions;

import app.comms.AssetVerifier;

public final class VerifierProvider implements javax.inject.Provider<AssetVerifier> {
    private final SdkComponent.SdkModule module;

    public VerifierProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static VerifierProvider create(SdkComponent.SdkModule module) {
        return new VerifierProvider(module);
    }

    public static AssetVerifier provideVerifier(SdkComponent.SdkModule module) {
        return Preconditions.checkNotNullFromProvides(module.createVerifier());
    }

    /**
     * Nothing is cached, so each call gets a new LibraryVerifierImpl typed as
     * app.comms.AssetVerifier.
     */
    @Override
    public AssetVerifier get() {
        return provideVerifier(module);
    }
}
