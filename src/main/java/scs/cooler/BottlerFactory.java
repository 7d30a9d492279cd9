/*
 * Singleton that builds BottlerInfo objects, passing every argument straight to the constructor
 * without checks.
 */
package scs.cooler;

import java.util.List;

public final class BottlerFactory {

    public static final BottlerFactory INSTANCE = new BottlerFactory();

    private BottlerFactory() {
    }

	public BottlerInfo create(int bottlerId, String bottlerName, List peripherals, List parameters, List commands) {
		return new BottlerInfo(bottlerId, bottlerName, peripherals, parameters, commands);
	}

}
