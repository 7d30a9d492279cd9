/*
 * Holds a cooler's store hours together with its last sync time and an expiry time, and derives
 * its expired state by comparing those two timestamps.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.NonNull;

import java.util.List;

public final class CoolerHoursSnapshot {
    private int coolerId;
    @NonNull private String coolerName;
    @NonNull private List storeHours;
    private long lastSyncTime;
    private long expiryTime;

    public CoolerHoursSnapshot(
            int coolerId,
            @NonNull String coolerName,
            @NonNull List coolerStoreHours,
            long lastSyncTime,
            long expiryTime
    ) {
        super();
        this.coolerId = coolerId;
        this.coolerName = coolerName;
        this.storeHours = coolerStoreHours;
        this.lastSyncTime = lastSyncTime;
        this.expiryTime = expiryTime;
    }

    @NonNull
    public final List getStoreHours() {
        return this.storeHours;
    }

    public final long getLastSyncTime() {
        return this.lastSyncTime;
    }

    /**
     * Returns true when lastSyncTime is strictly below expiryTime; for example, lastSyncTime 100
     * and expiryTime 200 give true, and equal values give false.
     */
    public final boolean isExpired() {
        return this.lastSyncTime < this.expiryTime;
    }
}
