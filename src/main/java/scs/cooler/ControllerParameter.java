/*
 * Mutable descriptor for one controller parameter: a fixed index and id, four registers for
 * reading, writing, limits and status, and integer minimum, maximum, increment and scale.
 * Registers stay null and the numbers stay 0 until their setters are called.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;

/**
 * Contains information about a controller parameter: its index, its id, the registers
 * used to work with the parameter and its value limits
 */
public final class ControllerParameter {

	private final int index;
	private final String parameterId;

	private Register readRegister;
	private Register writeRegister;
	private Register limitRegister;
	private Register statusRegister;

	/**
	 * Bounds and step are stored as int, and each float setter truncates toward zero, so
	 * setMinimum(-2.7f) stores -2 and setIncrement(0.5f) stores 0.
	 */
	private int minimum;
	private int maximum;
	private int increment;
	private int scale;

	public ControllerParameter(int index, String parameterId) {
		// A null id is rejected; the index may be any int.
		Intrinsics.checkNotNullParameter(parameterId, "parameterId");
		this.index = index;
		this.parameterId = parameterId;
	}

	public int getScale() {
		return this.scale;
	}

	public Register getStatusRegister() {
		return this.statusRegister;
	}

	public int getIncrement() {
		return this.increment;
	}

	public Register getLimitRegister() {
		return this.limitRegister;
	}

	public int getIndex() {
		return this.index;
	}

	public int getMinimum() {
		return this.minimum;
	}

	public Register getReadRegister() {
		return this.readRegister;
	}

	public int getMaximum() {
		return this.maximum;
	}

	public Register getWriteRegister() {
		return this.writeRegister;
	}

	/**
	 * Uses the same narrowing cast as the other float setters: setScale(10.9f) stores 10, and
	 * values beyond int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
	 */
	public void setScale(float value) {
		this.scale = (int) value;
	}

	public void setStatusRegister(Register register) {
		this.statusRegister = register;
	}

	public void setIncrement(float value) {
		this.increment = (int) value;
	}

	public void setLimitRegister(Register register) {
		this.limitRegister = register;
	}

	public void setMinimum(float value) {
		this.minimum = (int) value;
	}

	public void setReadRegister(Register register) {
		this.readRegister = register;
	}

	public void setMaximum(float value) {
		this.maximum = (int) value;
	}

	public void setWriteRegister(Register register) {
		this.writeRegister = register;
	}
}
