package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * A command which sets one or more SCSCoolerIdentifier values to the cooler.
 */
@Keep
public interface SCSCoolerIdentifiersUpdateRequest extends SCSRequest {
}
