package com.dravalix.scs.scscommunicationsdk;

import Q3.Preconditions;

import scs.cooler.AppExecutors;

public final class ConfigProvider implements R3.a_2<AppExecutors> {
    private final SdkComponent.SdkModule module;

    public ConfigProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static ConfigProvider create(SdkComponent.SdkModule module) {
        return new ConfigProvider(module);
    }

    public static AppExecutors provideConfig(SdkComponent.SdkModule module) {
        return Preconditions.d(module.createConfig());
    }

    @Override
    public AppExecutors get() {
        // Each get() calls createConfig, which builds a new AppExecutors, so callers do not share
        // one instance.
        return provideConfig(module);
    }
}
