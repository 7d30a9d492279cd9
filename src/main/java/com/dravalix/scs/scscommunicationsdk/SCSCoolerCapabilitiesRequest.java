/*
 * Request with no members of its own, used as an SCSRequest.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSCoolerCapabilitiesRequest extends SCSRequest {
}
