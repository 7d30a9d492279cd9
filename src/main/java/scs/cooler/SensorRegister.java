/*
 * Adds no state or behaviour to ControllerRegister; ControllerDefinition builds it for registers
 * whose registerType is "SENSOR", so they can be told apart by class.
 */
package scs.cooler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class SensorRegister extends ControllerRegister implements Register {
    public SensorRegister(@NotNull final JSONObject registerJson, @Nullable final ControllerRegisterType registerType) throws JSONException {
        super(registerJson, registerType);
    }
}
