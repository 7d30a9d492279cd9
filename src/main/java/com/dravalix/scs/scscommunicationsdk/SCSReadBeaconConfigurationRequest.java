package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * Used to retrieve the beacon configuration from the controller.
 */
@Keep
public interface SCSReadBeaconConfigurationRequest extends SCSRequest {
}
