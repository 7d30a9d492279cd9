/*
 * Exposes SdkModule's debug flag through the javax.inject Provider interface, reading the stored
 * value on each call.
 */
package com.dravalix.scs.scscommunicationsdk;

public final class DebugFlagProvider implements javax.inject.Provider<Boolean> {
    private final SdkComponent.SdkModule module;

    public DebugFlagProvider(SdkComponent.SdkModule module) {
        this.module = module;
    }

    public static DebugFlagProvider create(SdkComponent.SdkModule module) {
        return new DebugFlagProvider(module);
    }

    public static boolean provideDebugEnabled(SdkComponent.SdkModule module) {
        return module.isDebugEnabled();
    }

    /**
     * Autoboxes the primitive, so the result is never null and no null check is needed.
     */
    @Override
    public Boolean get() {
        return provideDebugEnabled(module);
    }

}
