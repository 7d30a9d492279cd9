/*
 * Immutable holder of a single on/off flag, fixed at construction and read through getEnabled.
 */
package com.dravalix.scs.scstracksdk;

public final class FeatureFlag {

    private final boolean enabled;

    public FeatureFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

}
