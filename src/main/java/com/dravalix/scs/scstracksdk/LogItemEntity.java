/*
 * Value record for one log line about a cooler, with equals, hashCode and toString built over its
 * seven constructor arguments. coolerId, coolerName and timestampUtc may be null, while
 * bottlerAssetName and logText are null-checked at construction. There are no setters, so every
 * value is fixed once the constructor returns.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class LogItemEntity {
    private Long coolerId;

    private String coolerName;
    private String bottlerAssetName;
    private int eventTypeId;
    private String logText;
    private boolean error;
    private Long timestampUtc;
    /**
     * Worked out once in the constructor. equals and hashCode use coolerName rather than this
     * field, so an item with a null name and one with "" differ even though both return "" here.
     */
    private String coolerNameOrEmpty;


    public LogItemEntity(Long coolerId, String coolerName, String bottlerAssetName, int eventTypeId, String logText, boolean error, Long timestampUtc) {
        Intrinsics.checkNotNullParameter(bottlerAssetName, "bottlerAssetName");
        Intrinsics.checkNotNullParameter(logText, "logText");
        this.coolerId = coolerId;
        this.coolerName = coolerName;
        this.bottlerAssetName = bottlerAssetName;
        this.eventTypeId = eventTypeId;
        this.logText = logText;
        this.error = error;
        this.timestampUtc = timestampUtc;
        this.coolerNameOrEmpty = coolerName != null ? coolerName : "";
    }

    public final String getBottlerAssetName() {
        return this.bottlerAssetName;
    }

    public final Long getCoolerId() {
        return this.coolerId;
    }

    public final String getCoolerNameOrEmpty() {
        return this.coolerNameOrEmpty;
    }

    public final int getEventTypeId() {
        return this.eventTypeId;
    }

    public final String getLogText() {
        return this.logText;
    }

    public final Long getTimestampUtc() {
        return this.timestampUtc;
    }

    public final boolean getError() {
        return this.error;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so this instanceof test admits only LogItemEntity itself.
        if (!(obj instanceof LogItemEntity)) {
            return false;
        }
        LogItemEntity logItemEntity = (LogItemEntity) obj;

        if (!Intrinsics.areEqual(this.coolerId, logItemEntity.coolerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coolerName, logItemEntity.coolerName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bottlerAssetName, logItemEntity.bottlerAssetName)) {
            return false;
        }
        if (this.eventTypeId!= logItemEntity.eventTypeId) {
            return false;
        }
        // The last three fields are compared in order: text, error flag, then timestamp, with a
        // null timestamp equal only to another null.
        if (Intrinsics.areEqual(this.logText, logItemEntity.logText)) {
            if (this.error == logItemEntity.error) {
                return Intrinsics.areEqual(this.timestampUtc, logItemEntity.timestampUtc);
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 over the same fields, in the same order, that equals uses. Null ids,
        // names and timestamps count as 0, and error counts as 1 or 0. bottlerAssetName and
        // logText are hashed without null guards, which relies on the constructor's checks.
        Long l2 = this.coolerId;
        int hashCode = (l2 != null ? l2.hashCode() : 0) * 31;
        String str = this.coolerName;
        int m = (((((((hashCode + (str != null ? str.hashCode() : 0)) * 31) + this.bottlerAssetName.hashCode()) * 31) + this.eventTypeId ) * 31) + this.logText.hashCode()) * 31;
        m = (m + (this.error ? 1 : 0)) * 31;
        Long l3 = this.timestampUtc;
        return m + (l3 != null ? l3.hashCode() : 0);
    }

    @Override
    public String toString() {
        Long l2 = this.coolerId;
        String str = this.coolerName;
        String str2 = this.bottlerAssetName;
        int m = this.eventTypeId;
        String str3 = this.logText;
        boolean z2 = this.error;
        Long l3 = this.timestampUtc;
        // The labels differ from the field names: coolerName prints as "_coolerName" and error as
        // "isError".
        return "LogItemEntity(coolerId=" + l2 + ", _coolerName=" + str + ", bottlerAssetName=" + str2 + ", eventTypeId=" + m + ", logText=" + str3 + ", isError=" + z2 + ", timestampUtc=" + l3 + ")";
    }
}
