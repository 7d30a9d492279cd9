package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * The context surrounding a response from a Peripheral status request.
 */
@Keep
public interface SCSPeripheralResponse extends SCSDataItemResponse {
    boolean isPeripheralPresent();

    /**
     * Presence and the applicability of the presence test are two separate flags.
     */
    boolean isPeripheralPresentTestApplies();
}
