/*
 * Data item exposing the first mapping's value range and named values; with no mappings, the range
 * is 0 to 0 and the named values are an empty map.
 */
package scs.cooler;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScaledDataItem extends DataItemBase {
    public ScaledDataItem(Register register) {
        super((Register)register);
        Intrinsics.checkNotNullParameter(register, "register");
    }

    public final float getMaxValue() {
        return this.getRegister().getMappings().isEmpty() ? 0.0F : ((ControllerRegisterMap)this.getRegister().getMappings().get(0)).getMaxValue();
    }

    public final float getMinValue() {
        return this.getRegister().getMappings().isEmpty() ? 0.0F : ((ControllerRegisterMap)this.getRegister().getMappings().get(0)).getMinValue();
    }

    public final Map<Integer, String> getNamedValues() {
        return !this.getRegister().getMappings().isEmpty() ? ((ControllerRegisterMap)this.getRegister().getMappings().get(0)).getNamedValues() : MapsKt.emptyMap();
    }
}
