package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 *  An interface for handling the write cooler identifiers operation result.
 */

@Keep
public interface SCSWriteCoolerIdentifiersCallback extends SCSCoolerCallback {
    /**
     * Method called when the write cooler identifier operation for the nominated cooler has
     * completed.
     *
     * @param mac        the unique cooler Id address.
     * @param identifier the cooler identifier
     * @param success    true if write is successful, false otherwise
     */
    void onSCSCoolerWriteIdentifierRequestComplete(String mac, SCSCoolerIdentifier identifier, boolean success);
}
