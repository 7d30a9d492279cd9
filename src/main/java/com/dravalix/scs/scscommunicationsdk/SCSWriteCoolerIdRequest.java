package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * This request writes identification information to one or more Coolers
 */
@Keep
public interface SCSWriteCoolerIdRequest extends SCSRequest {
    /**
     * Get the value for the identifier name required by the WriteCoolerIdentifiersRequest.
     *
     * @return the identifier for the cooler
     */
    public SCSCoolerIdentifier getIdentifierName();

    /**
     * Get the identifier value for the cooler.
     *
     * @return the identifier value
     */
    public String getIdentifierValue();

}
