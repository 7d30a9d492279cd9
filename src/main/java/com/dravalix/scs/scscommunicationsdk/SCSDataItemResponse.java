package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * A representation of one of a cooler's operational data items in an immutable format, divorced from the source of the value.
 *
 */
@Keep
public interface SCSDataItemResponse {

    /**
     * The raw value is an int, while scale and precision are doubles. No conversion between them
     * happens in this interface.
     */
    int getRawValue();

    String getDisplayValue();

    double getScale();

    double getPrecision();

    Map<Integer,String> getNamedValues();

    String getUnits();

    String getDataItemId();

    String getDataItemDisplayName();
}
