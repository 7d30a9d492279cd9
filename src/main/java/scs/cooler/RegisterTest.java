/*
 * Immutable value describing one register check: a data type, an offset, a test value and the
 * value that means success, as built by ControllerRegisterType from a test object. equals and
 * hashCode cover all four fields, so two tests with the same fields behave as one in sets or as
 * map keys.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterTest {
    private final String dataType;
    private final int offset;
    private final int successResultValue;
    private final int testValue;

    public RegisterTest(String dataType, int offset, int testValue, int successResultValue) {
        // Only the data type is checked for null; the three ints accept any value, negatives
        // included.
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        this.dataType = dataType;
        this.offset = offset;
        this.testValue = testValue;
        this.successResultValue = successResultValue;
    }

    public final String getDataType() {
        return this.dataType;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getSuccessResultValue() {
        return this.successResultValue;
    }

    public final int getTestValue() {
        return this.testValue;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegisterTest)) {
            return false;
        }
        RegisterTest registerTest = (RegisterTest) obj;
        if (!Intrinsics.areEqual(this.dataType, registerTest.dataType)) {
            return false;
        }
        if (this.offset != registerTest.offset) {
            return false;
        }
        if (this.testValue != registerTest.testValue) {
            return false;
        }
        if (this.successResultValue != registerTest.successResultValue) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The string's hash is multiplied by 31 three times while offset, testValue and
        // successResultValue are added in that order; overflow wraps.
        return (((((this.dataType.hashCode() * 31) + this.offset) * 31) + this.testValue) * 31) + this.successResultValue;
    }

    public String toString() {
        // Log text carries the label ControllerTest rather than the class name, so search logs for
        // that label.
        return "ControllerTest(dataType=" + this.dataType + ", offset=" + this.offset + ", testValue=" + this.testValue + ", successResultValue=" + this.successResultValue + ")";
    }
}
