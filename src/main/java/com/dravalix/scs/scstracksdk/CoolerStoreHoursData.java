/*
 * Immutable value holding a cooler's name, its store-hours list, the last sync time and whether a
 * store-hours update is pending, exposed through the Scst_CoolerStoreHours interface. Equality and
 * hashing cover all four fields, so two instances built from the same values behave as the same
 * key in a set or map.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.NonNull;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerStoreHoursData implements Scst_CoolerStoreHours {

    private final String coolerName;
    private final List storeHours;
    private final long lastSyncTime;
    private final boolean storeHoursUpdatePending;

    public CoolerStoreHoursData(
            String coolerName,
            List storeHours,
            long lastSyncTime,
            boolean storeHoursUpdatePending
    ) {
        this.coolerName = coolerName;
        // The list is stored as given, so later changes the caller makes to it show through
        // getStoreHours and alter equals and hashCode.
        this.storeHours = storeHours;
        this.lastSyncTime = lastSyncTime;
        this.storeHoursUpdatePending = storeHoursUpdatePending;
    }

    @Override
    public String getCoolerName() {
        return this.coolerName;
    }

    @NonNull
    @Override
    public List getStoreHours() {
        return this.storeHours;
    }

    @Override
    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    @Override
    public boolean isStoreHoursUpdatePending() {
        return this.storeHoursUpdatePending;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CoolerStoreHoursData)) return false;

        CoolerStoreHoursData that = (CoolerStoreHoursData) other;

        // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals, so
        // lists compare element by element under the List contract.
        if (!Intrinsics.areEqual(coolerName, that.coolerName)) return false;
        if (!Intrinsics.areEqual(storeHours, that.storeHours)) return false;
        if (lastSyncTime != that.lastSyncTime) return false;
        return storeHoursUpdatePending == that.storeHoursUpdatePending;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31 in the same order as equals, so equal instances
        // produce equal hashes.
        int result = coolerName.hashCode();
        result = 31 * result + storeHours.hashCode();
        result = 31 * result + Long.hashCode(lastSyncTime);
        result = 31 * result + (storeHoursUpdatePending ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CoolerStoreHoursImpl(" +
                "coolerName=" + coolerName + ", " +
                "storeHours=" + storeHours + ", " +
                "lastSyncTime=" + lastSyncTime + ", " +
                "isStoreHoursUpdatePending=" + storeHoursUpdatePending +
                ")";
    }
}
