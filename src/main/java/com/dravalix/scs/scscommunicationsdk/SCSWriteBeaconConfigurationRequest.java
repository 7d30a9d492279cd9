package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * This request writes beacon configuration information to one or more Coolers
 */
@Keep
public interface SCSWriteBeaconConfigurationRequest extends SCSRequest {
    /**
     *  Get the value for the beacon configuration required by the write beacon configuration request.
     *
     * @return SCSBeaconConfiguration
     */
    public SCSBeaconConfiguration getBeaconConfiguration();

}
