/*
 * Exposes SdkModule's retry count through the javax.inject Provider interface, reading the stored
 * value on each call.
 */
package com.dravalix.scs.scscommunicationsdk;

public final class RetryCountProvider implements javax.inject.Provider<Integer> {
    private final SdkComponent.SdkModule module;

    public RetryCountProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static RetryCountProvider create(SdkComponent.SdkModule module) {
        return new RetryCountProvider(module);
    }

    public static int provideRetryCount(SdkComponent.SdkModule module) {
        return module.getRetryCount();
    }

    /**
     * Autoboxes the primitive int, so the returned Integer is never null.
     */
    @Override
    public Integer get() {
        return provideRetryCount(module);
    }

}
