package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * A request to interact with an SCS peripheral device
 */
@Keep
public interface SCSRequest {
}
