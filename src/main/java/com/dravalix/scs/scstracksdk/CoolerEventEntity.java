/*
 * Value record for a single cooler event: a timestamp used as its id, the cooler name, an optional
 * bottler asset name, the ProgressEvent type and optional event text. Equality and hashing cover
 * all five fields, so two records built from the same inputs compare equal. Only bottlerAssetName
 * can change after construction.
 */
package com.dravalix.scs.scstracksdk;

public final class CoolerEventEntity {
    private final long id;
    private final String scsCoolerName;
    /**
     * This is the only mutable field. Because equals and hashCode read it, changing it on an
     * instance already held in a hash-based collection leaves that instance filed under its old
     * hash.
     */
    private String bottlerAssetName;
    private final ProgressEvent eventType;
    private final String eventData;

    public CoolerEventEntity(long nowTimeStamp,
                             String scsCoolerName,
                             String bottlerAssetName,
                             ProgressEvent eventType,
                             String eventData) {
        // scsCoolerName and eventType must be non-null, and the Kotlin check throws here
        // otherwise; bottlerAssetName and eventData may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scsCoolerName, "scsCoolerName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventType, "eventType");
        // The supplied timestamp becomes the id, so two events created with the same timestamp
        // share an id.
        this.id = nowTimeStamp;
        this.scsCoolerName = scsCoolerName;
        this.bottlerAssetName = bottlerAssetName;
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public String getBottlerAssetName() {
        return bottlerAssetName;
    }

    public String getEventData() {
        return eventData;
    }

    public ProgressEvent getEventType() {
        return eventType;
    }

    public long getId() {
        return id;
    }

    public String getScsCoolerName() {
        return scsCoolerName;
    }

    public void setBottlerAssetName(String str) {
        this.bottlerAssetName = str;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoolerEventEntity)) {
            return false;
        }
        CoolerEventEntity coolerEventEntity = (CoolerEventEntity) obj;
        if (this.id != coolerEventEntity.id) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.scsCoolerName, coolerEventEntity.scsCoolerName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bottlerAssetName, coolerEventEntity.bottlerAssetName)) {
            return false;
        }
        if (this.eventType != coolerEventEntity.eventType) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.eventData, coolerEventEntity.eventData)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields with the multiplier 31 in declaration order, and a null
        // bottlerAssetName or eventData adds 0. For example, with both null the result is
        // (((idHash*31 + nameHash)*31*31 + typeHash)*31).
        int hashCode = ((Long.hashCode(this.id) * 31) + this.scsCoolerName.hashCode()) * 31;
        String str = this.bottlerAssetName;
        int hashCode2 = ((((hashCode + (str == null ? 0 : str.hashCode())) * 31) + this.eventType.hashCode()) * 31);
        String data = this.eventData;
        return hashCode2 + (data != null ? data.hashCode() : 0);
    }

    public String toString() {
        long j = this.id;
        String str = this.scsCoolerName;
        String str2 = this.bottlerAssetName;
        ProgressEvent progressEvent = this.eventType;
        String str3 = this.eventData;
        // Labels id as nowTimeStamp, matching the constructor parameter rather than the field
        // name.
        return "CoolerEventEntity(nowTimeStamp=" + j + ", scsCoolerName=" + str + ", bottlerAssetName=" + str2 + ", eventType=" + progressEvent + ", eventData=" + str3 + ")";
    }
}
