package com.dravalix.scs.scstracksdk;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFactory {
    public static final SettingsFactory INSTANCE = new SettingsFactory();

    private SettingsFactory() {
    }

    /**
     * The four object arguments each pass through Intrinsics.g first. costKwh is a primitive float and is
     * forwarded unchecked.
     */
    public static final MultiBottlerSettingsRepository createSettings(Context context, CloudServiceApi cloudStore, SettingsMarker cache, CharArrayProvider keyManager, float costKwh) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cloudStore, "cloudStore");
        Intrinsics.checkNotNullParameter(cache, "cache");
        Intrinsics.checkNotNullParameter(keyManager, "keyManager");
        return new MultiBottlerSettingsRepository(context, cloudStore, cache, keyManager, costKwh);
    }
}
