/*
 * Enumerates Bluetooth and permission readiness states, each with a fixed integer code from 0 to
 * 5. Companion.fromValue maps codes back to constants through a static HashMap that is filled once
 * when the class loads.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public enum Scst_BluetoothState {
    BLUETOOTH_UNSUPPORTED(0),
    BLUETOOTH_DISABLED(1),
    BLUETOOTH_ENABLED(2),
    LOCATION_PERMISSION_NOT_GRANTED(3),
    BLUETOOTH_PERMISSION_NOT_GRANTED(4),
    BLUETOOTH_RESTART_REQUIRED(5);

    /**
     * The code is the key in lookup, so codes must stay unique for fromValue to return the right
     * constant.
     */
    private final int value;
    public static final Scst_BluetoothState.Companion Companion;
    private static final HashMap<Integer, Scst_BluetoothState> lookup;

    private Scst_BluetoothState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        Companion = new Scst_BluetoothState.Companion((DefaultConstructorMarker) null);
        lookup = new HashMap<>();
        Iterator<Scst_BluetoothState> iterator = EnumSet.allOf(Scst_BluetoothState.class).iterator();

        while (iterator.hasNext()) {
            Scst_BluetoothState s = iterator.next();
            HashMap<Integer, Scst_BluetoothState> map = lookup;
            Integer key = s.value;
            map.put(key, s);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the constant whose code equals value, or null for an unknown code. For example,
         * 2 gives BLUETOOTH_ENABLED and 6 gives null.
         */
        public final Scst_BluetoothState fromValue(int value) {
            return (Scst_BluetoothState) Scst_BluetoothState.lookup
                    .get(value);
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
