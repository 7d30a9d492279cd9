/*
 * Immutable queue entry that pairs a cooler name with the kind of sync to run on it, plus the time
 * it was queued. Equality and hashing use only the name and the type, so the entry can serve as a
 * key for spotting a cooler already queued for the same sync.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class CoolerProcessingQueueItem {

    private final String coolerName;

    private final SyncRequestType processingType;

    private final long timeAddedToQueue;

    /**
     * Both references are required, and a null name or type throws before any field is set.
     */
    public CoolerProcessingQueueItem(String coolerName, SyncRequestType processingType, long timeAddedToQueue) {
        Intrinsics.checkNotNullParameter(coolerName, "coolerName");
        Intrinsics.checkNotNullParameter(processingType, "processingType");
        this.coolerName = coolerName;
        this.processingType = processingType;
        this.timeAddedToQueue = timeAddedToQueue;
    }

    public final String getCoolerName() {
        return this.coolerName;
    }

    public final SyncRequestType getProcessingType() {
        return this.processingType;
    }

    /**
     * timeAddedToQueue is ignored here, so entries for the same cooler and type queued at 1000 and
     * at 5000 compare equal. processingType is compared with !=, which compares references.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !Intrinsics.areEqual(CoolerProcessingQueueItem.class, other.getClass())) {
            return false;
        }
        CoolerProcessingQueueItem that = (CoolerProcessingQueueItem) other;
        if (!Intrinsics.areEqual(this.coolerName, that.coolerName) || this.processingType != that.processingType) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same two fields that equals compares, so equal items always produce equal hashes.
     */
    public int hashCode() {
        return Objects.hash(this.coolerName, this.processingType);
    }

    public String toString() {
        String name = this.coolerName;
        SyncRequestType type = this.processingType;
        long addedTime = this.timeAddedToQueue;
        return "CoolerProcessingQueueItem(coolerName=" + name + ", processingType=" + type + ", timeAddedToQueue=" + addedTime + ")";
    }
}
