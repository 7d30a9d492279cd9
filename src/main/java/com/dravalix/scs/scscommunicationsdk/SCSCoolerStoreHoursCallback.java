package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The result callback provided for a StoreHours requests.
 */
@Keep
public interface SCSCoolerStoreHoursCallback extends SCSCoolerCallback {

    /**
     * Called when a store hours write request completes.
     * @param coolerId An identifier for the cooler
     */
    void onSCSCoolerWriteStoreHoursComplete(String coolerId);

    /**
     * Called once a store hours read request completes.
     * @param coolerId An identifier for the cooler
     * @param storeHours A list of current store hours
     */
    void onSCSGetStoreHoursRequestComplete(String coolerId, List<? extends SCSStoreHours> storeHours);
}
