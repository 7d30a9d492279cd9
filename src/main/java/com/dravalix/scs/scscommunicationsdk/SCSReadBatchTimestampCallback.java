package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * The result callback provided for when a timestamp is retrieved.
 */
@Keep
public interface SCSReadBatchTimestampCallback extends SCSCoolerCallback {
    /**
     * Called once the timestamp batch number has been read from the controller
     * @param mostRecentBatchTimestamp A scs timestamp (protocol version one: ms from boot, protocol version zero: seconds since "epoch")
     */
    void onResult(Long mostRecentBatchTimestamp);
}
