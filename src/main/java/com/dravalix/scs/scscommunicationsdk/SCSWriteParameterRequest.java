package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * This request writes a specified value to a single user parameter on one or more Coolers
 */
@Keep
public interface SCSWriteParameterRequest extends SCSRequest {
    /**
     * Get the parameter ID to be written on the Cooler.
     *
     * @return the parameter ID
     */
    public String getParameterId();

    /**
     * Get the numeric value of the parameter to be written to the Cooler.
     *
     * @return the parameter value
     */
    public Float getParameterValue();

    /**
     * Get the named value of the parameter to be written to the Cooler.
     *
     * @return the parameter name
     */
    public String getNamedParameterValue();

    /**
     * Get the prebuilt value of the parameter to be written to the Cooler.
     *
     * @return the prebuilt parameter name
     */
    public String getPrebuiltRequest();

    /**
     * Get the BLE interface over which the parameter will be written to the Cooler.
     */
    public BleInterface getBleInterface();

}
