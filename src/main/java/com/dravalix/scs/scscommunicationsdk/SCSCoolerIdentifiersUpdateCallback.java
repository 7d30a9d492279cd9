package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * The result callback provided for a Cooler Identifier update request.
 */
@Keep
public interface SCSCoolerIdentifiersUpdateCallback extends SCSCoolerCallback {

    /**
     * Called when an Identifiers Update request completes.
     * @param coolerId An identifier for the cooler
     * @param identifierName  name of identifier updated
     * @param success True if the value was written to the cooler
     */
    void onSCSCoolerIdentifiersUpdateRequestComplete(String coolerId, String identifierName, boolean success);
}
