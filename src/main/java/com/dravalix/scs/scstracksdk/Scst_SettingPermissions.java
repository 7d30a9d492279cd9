/*
 * Enumerates setting access levels with codes 0 to 2, indexed by code in a static map filled at
 * class initialisation.
 */
package com.dravalix.scs.scstracksdk;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum Scst_SettingPermissions {
    /**
     * Codes rise with access: NO_ACCESS 0, READ 1, READ_WRITE 2, so comparing codes orders the
     * levels.
     */
    NO_ACCESS(0), READ(1), READ_WRITE(2);

    /**
     * A helper hashmap that lets us find an enum type by it;s integer value
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Scst_SettingPermissions> lookup = new HashMap<>();
    static {
        // One entry per constant, keyed by its code.
        for (Scst_SettingPermissions s : EnumSet.allOf(Scst_SettingPermissions.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    private final int value;

    Scst_SettingPermissions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static final class Companion {

        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
