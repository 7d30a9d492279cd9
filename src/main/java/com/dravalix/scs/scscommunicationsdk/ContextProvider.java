/*
 * Exposes the Context stored in SdkModule through the javax.inject Provider interface, returning
 * the same object on every call.
 */
package com.dravalix.scs.scscommunicationsdk;

import android.content.Context;

import dagger.internal.Preconditions;

public final class ContextProvider implements javax.inject.Provider<Context> {

    private final SdkComponent.SdkModule module;

    public ContextProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static ContextProvider create(SdkComponent.SdkModule module) {
        return new ContextProvider(module);
    }

    /**
     * If the module was built with a null context, Dagger's checkNotNullFromProvides throws
     * NullPointerException here.
     */
    public static Context provideContext(SdkComponent.SdkModule module) {
        return Preconditions.checkNotNullFromProvides(module.getContext());
    }

    @Override
    public Context get() {
        return provideContext(module);
    }
}
