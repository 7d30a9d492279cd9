package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * A command which retrieves identifiers from the cooler
 */
@Keep
public interface SCSCoolerIdsRequest extends SCSRequest {

}
