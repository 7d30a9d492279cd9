/*
 * Immutable pair of a raw list value and its localised title, as built by
 * ControllerRegisterTypeMap for "list" entries. Equality and hashing use both parts, so equal
 * values with different titles differ.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterTypeOption {
    private final String title;
    private final int value;

    public RegisterTypeOption(int value, String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.value = value;
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegisterTypeOption)) {
            return false;
        }
        RegisterTypeOption registerTypeOption = (RegisterTypeOption) obj;
        if (this.value != registerTypeOption.value) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, registerTypeOption.title)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // For example, value 2 contributes 62 before the title's hash is added.
        return (this.value * 31) + this.title.hashCode();
    }

    public String toString() {
        // Logs under the label ControllerRegisterTypesMapList rather than the class name.
        return "ControllerRegisterTypesMapList(value=" + this.value + ", title=" + this.title + ")";
    }
}
