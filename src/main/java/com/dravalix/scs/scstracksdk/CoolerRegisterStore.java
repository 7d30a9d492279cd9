package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Suspend functions seen from Java: each takes a trailing Continuation and returns a result or the
 * suspension marker.
 */
public interface CoolerRegisterStore extends AbstractSdkBase {
    public abstract Object deleteByCooler(String name, Continuation $completion);

    public abstract Object deleteRegister(String name, Continuation $completion);

    public abstract Object findRegisterNames(String name, String search, Continuation $completion);

    public abstract Object findRegisterValue(String coolerName, String registerName, long now, Continuation $completion);

    /**
     * Stores the value as a ready string, together with scale, precision and limits.
     */
    public abstract Object insertCoolerRegister(long registerCoolerId, String coolerName, String registerName, int rawRegisterValue, String registerValue, double scale, double precision, double minValue, double maxValue, String namedValues, boolean selected, long now, Continuation $completion);

    /**
     * Stores only the raw value and its named values, with no scale, precision or limits.
     */
    public abstract Object insertNamedRegister(String coolerName, String registerName, int rawRegisterValue, String namedValues, boolean selected, long now, Continuation $completion);

    /**
     * Takes an int decimals in place of the string value, with the same limits as
     * insertCoolerRegister.
     */
    public abstract Object insertRegisterWithLimits(long registerCoolerId, String coolerName, String registerName, int rawRegisterValue, int decimals, double scale, double precision, double minValue, double maxValue, String namedValues, boolean selected, long now, Continuation $completion);

    public abstract Object setRegisterEnabled(String name, boolean isEnabled, Continuation $completion);

    /**
     * Sets the raw integer, whereas updateValue sets a scaled double value.
     */
    public abstract Object updateRegister(String coolerName, String registerName, int rawRegisterValue, long now, Continuation $completion);

    public abstract Object updateValue(String coolerName, String registerName, double value, long now, Continuation $completion);
}
