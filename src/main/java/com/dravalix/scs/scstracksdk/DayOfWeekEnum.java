/*
 * Days of the week in Monday-first order, with a lookup from a 1-based day number.
 */
package com.dravalix.scs.scstracksdk;

public enum DayOfWeekEnum {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;
    
    public static final Companion Companion = new Companion(null);
    private static final DayOfWeekEnum[] VALUES = values();
    public static final class Companion {
        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
        private Companion() {
        }
        public final DayOfWeekEnum fromNumber(int i) {
            // Numbers are 1-based: 1 gives MONDAY and 7 gives SUNDAY, while 0 or anything above 7
            // throws ArrayIndexOutOfBoundsException.
            return getValues()[i - 1];
        }
    }
    public static final DayOfWeekEnum[] getValues() {
        return VALUES;
    }
}
