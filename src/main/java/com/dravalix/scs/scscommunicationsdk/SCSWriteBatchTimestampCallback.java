package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * An interface for handling the write batch timestamp operation result
 */

@Keep
public interface SCSWriteBatchTimestampCallback extends SCSCoolerCallback {
    /**
     * Method called when the write batch timestamp operation has completed
     *
     * @param writeSuccessful  true if no problem occurred during the write operation, otherwise
     *                         false
     */
    void onResult(boolean writeSuccessful);
}
