/*
 * Lists the two app purposes, each of which prints as its own text. A static map built from those
 * texts lets find, fromValue and get turn the text back into a constant.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum Scst_TrackAppTypes
{
    ASSET_TRACK("assetTrack"),
    STOREKEEPER("storekeeper");

    /**
     * Keys are the toString texts, not the enum names. The static block fills the map after every
     * constant exists, so both entries are present before any lookup.
     */
    private final static Map<String, Scst_TrackAppTypes> lookup = new HashMap<String, Scst_TrackAppTypes>();

    static
    {
        for (Scst_TrackAppTypes appType : Scst_TrackAppTypes.values())
            lookup.put(appType.toString(), appType);
    }

    private final String text;

    Scst_TrackAppTypes(String trackAppType)
    {
        text = trackAppType;
    }

    @Override
    public String toString()
    {
        return text;
    }

    public static final LookupCompanion Companion = new LookupCompanion();

    public static final class LookupCompanion {
        private LookupCompanion() {
        }

        public final Scst_TrackAppTypes find(String value) {
            // Matching is exact and case-sensitive, and unknown text or null returns null instead
            // of throwing.
            return lookup.get(value);
        }

        /** The name the settings mapper uses for {@link #find}. */
        public final Scst_TrackAppTypes fromValue(String value) {
            return find(value);
        }
    }

    public static final Scst_TrackAppTypes get(String value) {
        return Companion.find(value);
    }
}
