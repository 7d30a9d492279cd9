/*
 * Days of the week, numbered from 1 for Monday to 7 for Sunday by ordinal plus one.
 */
package scs.cooler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum Weekday {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    private static final Weekday[] VALUES;
    static{
        // values() is called once and the array is shared, so getValues returns the same array
        // each time.
        VALUES = values();
    }
    public static final Companion Companion = new Companion(null);

    public static final Weekday[] getValues() { return VALUES; }

    public final int getDayNumber(){
        return ordinal() + 1;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Reverses getDayNumber; for example, 3 gives WEDNESDAY. Numbers outside 1 to 7 throw
         * ArrayIndexOutOfBoundsException.
         */
        public final Weekday fromNumber(int number) {
            return Weekday.getValues()[number - 1];
        }
    }
}
