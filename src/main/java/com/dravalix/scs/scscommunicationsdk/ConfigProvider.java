/*
 * Adapts SdkModule.createConfig to the javax.inject Provider interface, and Dagger's
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.dravalix.scs.scscommunicationsdk;

import dagger.internal.Preconditions;

import scs.cooler.AppExecutors;

public final class ConfigProvider implements javax.inject.Provider<AppExecutors> {
    private final SdkComponent.SdkModule module;

    public ConfigProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static ConfigProvider create(SdkComponent.SdkModule module) {
        return new ConfigProvider(module);
    }

    public static AppExecutors provideConfig(SdkComponent.SdkModule module) {
        return Preconditions.checkNotNullFromProvides(module.createConfig());
    }

    /**
     * Nothing is cached, so each call builds a separate AppExecutors through the module.
     */
    @Override
    public AppExecutors get() {
        return provideConfig(module);
    }
}
