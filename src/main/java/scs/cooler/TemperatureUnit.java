/*
 * Immutable triple of a Celsius value, a Fahrenheit value and the Register they belong to, with
 * equality, hashing and text built from all three. Register comparison and hashing rely on
 * Register's own equals and hashCode.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;

public final class TemperatureUnit {
    private final int celsiusValue;
    private final int fahrenheitValue;
    private final Register register;

    public TemperatureUnit(int celsiusValue, int fahrenheitValue, Register register) {
        // A null register is rejected here, which lets hashCode call register.hashCode() without a
        // null check.
        Intrinsics.checkNotNullParameter(register, "register");
        this.celsiusValue = celsiusValue;
        this.fahrenheitValue = fahrenheitValue;
        this.register = register;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TemperatureUnit)) {
            return false;
        }
        TemperatureUnit temperatureUnit = (TemperatureUnit) obj;
        if (this.celsiusValue != temperatureUnit.celsiusValue) {
            return false;
        }
        if (this.fahrenheitValue != temperatureUnit.fahrenheitValue) {
            return false;
        }
        if (!Intrinsics.areEqual(this.register, temperatureUnit.register)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return (((this.celsiusValue * 31) + this.fahrenheitValue) * 31) + this.register.hashCode();
    }

    public String toString() {
        // The register is printed through its own toString.
        return "TemperatureUnit(celsiusValue=" + this.celsiusValue + ", fahrenheitValue=" + this.fahrenheitValue + ", register=" + this.register + ")";
    }
}
