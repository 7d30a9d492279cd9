package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Configurable operational state items which exist on the cooler.
 */
@Keep
public interface SCSCoolerParameter extends SCSCoolerDataItem {
    /**
     * Retrieve all valid discrete values
     */
    List<String> getDiscreteValues();

    /**
     * @return A name for this parameter suitable for display in a UI
     */
    @Override
    String getDisplayName();

    /**
     * @return The units associated with the value of this parameter, if applicable
     */
    @Override
    String getUnits();

    /**
     * @return The precision (number of decimal places) of values associated with this parameter
     */
    @Override
    double getPrecision();

    /**
     * @return The source identifier for this parameter
     */
    @Override
    String getId();

    /**
     * Get the lowest value possible for this parameter.
     */
    float getMinValue();

    /**
     * Get the highest value possible for this parameter.
     */
    float getMaxValue();

    /**
     * @return Whether this parameter can be written.
     */
    boolean isWritable();
}
