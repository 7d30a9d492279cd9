package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * Retrieves a list of operating hours from the controller.
 */
@Keep
public interface SCSReadStoreHoursRequest extends SCSReadDataItemsRequest {
}
