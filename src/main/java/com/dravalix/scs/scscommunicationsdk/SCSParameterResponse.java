package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * The Response content from a Parameter request.
 */
@Keep
public interface SCSParameterResponse extends SCSDataItemResponse {

    /**
     * The bounds are floats, matching SCSCoolerParameter.getMinValue() and getMaxValue().
     */
    float getMinValue();

    float getMaxValue();

    boolean getAvailable();
}
