/*
 * Peripheral reading that adds two fixed presence flags to the value, units and display text kept
 * by DataItemResponse.
 */
package scs.cooler;

import app.comms.DataItemResponse;
import com.dravalix.scs.scscommunicationsdk.SCSPeripheralResponse;

public final class PeripheralResponse extends DataItemResponse implements SCSPeripheralResponse {

	public PeripheralResponse(int rawValue, String units, String displayValue, boolean peripheralPresentTestApplies, boolean peripheralPresent) {
	
		super();

		testApplies = peripheralPresentTestApplies;
		this.peripheralPresent = peripheralPresent;
	
		setRawValue(rawValue);
		// A null units argument is stored as an empty string; displayValue is passed on as given.
		setUnits(units == null ? "" : units);
		setDisplayValue(displayValue);
	}

	private final boolean testApplies;
	private final boolean peripheralPresent;
	
	@Override
	public boolean isPeripheralPresent() {
		return peripheralPresent;
	}

	@Override
	public boolean isPeripheralPresentTestApplies() {
		return testApplies;
	}

}
