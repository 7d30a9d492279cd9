/*
 * Ranks cooler alarm severity from STATUS_OK at 0, through two warning levels, to STATUS_ERROR at
 * 3. Each constant is indexed by its code in a static HashMap built once when the class loads.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public enum Scst_CoolerAlarmLevel {
    STATUS_OK(0),
    STATUS_WARNING_1(1),
    STATUS_WARNING_2(2),
    STATUS_ERROR(3);

    /**
     * Codes rise with severity from OK to warning to error, so comparing getValue results orders
     * the levels.
     */
    private final int value;
    public static final Scst_CoolerAlarmLevel.Companion Companion;
    private static final HashMap<Integer, Scst_CoolerAlarmLevel> lookup;

    private Scst_CoolerAlarmLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        // Constants already exist when this static block runs, so all four of them are placed in
        // the map.
        Companion = new Scst_CoolerAlarmLevel.Companion((DefaultConstructorMarker) null);
        lookup = new HashMap<>();
        Iterator<Scst_CoolerAlarmLevel> iterator = EnumSet.allOf(Scst_CoolerAlarmLevel.class).iterator();

        while (iterator.hasNext()) {
            Scst_CoolerAlarmLevel s = iterator.next();
            HashMap<Integer, Scst_CoolerAlarmLevel> map = lookup;
            Integer key = s.value;
            map.put(key, s);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
