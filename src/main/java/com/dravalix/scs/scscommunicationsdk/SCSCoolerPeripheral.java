package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * A diagnostic status item associated with a cooler.
 */
@Keep
public interface SCSCoolerPeripheral extends SCSCoolerDataItem {
    /**
     * @return The source identifier for this peripheral
     */
    @Override
    String getId();

    /**
     * @return A name for this peripheral suitable for display in a UI
     */
    @Override
    String getDisplayName();

    /**
     * @return The units associated with the value of this peripheral, if applicable
     */
    @Override
    String getUnits();
}
