/*
 * Wraps a raw status int and reads the display LED state from one bit of it; equals and hashCode
 * use the whole raw value, so other set bits make two instances unequal even when their LED state
 * is the same.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DisplayLed {
    public static final Companion Companion = new Companion(null);
    private final int rawValue;

    public DisplayLed(int rawValue) {
        this.rawValue = rawValue;
    }

    // The LED is on when bit 8 of the raw value is set.
    public final boolean isOn() {
        // Example: 511 shifts to 1, so the LED is on; 255 shifts to 0, so it is off; the mask
        // drops every bit above bit 8.
        return ((this.rawValue >> 8) & 1) == 1;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DisplayLed)) {
            return false;
        }
        DisplayLed that = (DisplayLed) other;
        return this.rawValue == that.rawValue;
    }

    @Override
    public int hashCode() {
        return this.rawValue;
    }

    @Override
    public String toString() {
        return "DisplayLed(rawValue=" + this.rawValue + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
