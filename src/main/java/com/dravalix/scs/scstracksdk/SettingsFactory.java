package com.dravalix.scs.scstracksdk;

import android.content.Context;

import c4.B_2;

public final class SettingsFactory {
    public static final SettingsFactory INSTANCE = new SettingsFactory();

    private SettingsFactory() {
    }

    /**
     * The four object arguments each pass through B_2.g first. costKwh is a primitive float and is
     * forwarded unchecked.
     */
    public static final MultiBottlerSettingsRepository createSettings(Context context, CloudServiceApi cloudStore, SettingsMarker cache, CharArrayProvider keyManager, float costKwh) {
        B_2.g(context, "context");
        B_2.g(cloudStore, "cloudStore");
        B_2.g(cache, "cache");
        B_2.g(keyManager, "keyManager");
        return new MultiBottlerSettingsRepository(context, cloudStore, cache, keyManager, costKwh, null, 32, null);
    }
}
