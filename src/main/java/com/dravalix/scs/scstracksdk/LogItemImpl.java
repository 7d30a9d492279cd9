/*
 * Immutable Scst_LogItem holding one log entry: cooler id and name, bottler asset name, numeric
 * event type, text, an error flag and an optional UTC timestamp. The interface getters expose five
 * of these fields, while coolerId and eventTypeId appear only in toString, equals and hashCode.
 * Equality and hashing compare all seven stored values.
 */
package com.dravalix.scs.scstracksdk;

public final class LogItemImpl implements Scst_LogItem {
    public LogItemImpl(Long coolerId, String coolerName, String bottlerAssetName, int eventTypeId, String logText, boolean isError, Long timestampUtc) {
        // bottlerAssetName and logText must be non-null and are checked here; coolerId, coolerName
        // and timestampUtc may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bottlerAssetName, "bottlerAssetName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logText, "logText");
        this.coolerId = coolerId;
        this.coolerName = coolerName;
        this.bottlerAssetName = bottlerAssetName;
        this.eventTypeId = eventTypeId;
        this.logText = logText;
        this.isError = isError;
        this.timestampUtc = timestampUtc;
    }
    @Override // com.dravalix.scs.scstracksdk.Scst_LogItem
    public String getBottlerAssetName() {
        return this.bottlerAssetName;
    }
    @Override // com.dravalix.scs.scstracksdk.Scst_LogItem
    public String getCoolerName() {
        String str = this.coolerName;
        // A null name is reported as an empty string. equals and hashCode use the raw field,
        // though, so items with a null and an empty coolerName read the same here but are unequal.
        return str == null ? "" : str;
    }
    @Override // com.dravalix.scs.scstracksdk.Scst_LogItem
    public String getLogText() {
        return this.logText;
    }
    @Override // com.dravalix.scs.scstracksdk.Scst_LogItem
    public Long getTimestampUtc() {
        return this.timestampUtc;
    }
    @Override // com.dravalix.scs.scstracksdk.Scst_LogItem
    public boolean isError() {
        return this.isError;
    }
    public String toString() {
        // Goes through getCoolerName, so a null name prints as coolerName=''.
        return "LogItemImpl{coolerId=" + this.coolerId + ", coolerName='" + getCoolerName() + "', bottlerAssetName='" + getBottlerAssetName() + "', logText='" + getLogText() + "', timestampUtc=" + getTimestampUtc() + ", isError=" + isError() + ", eventTypeId=" + this.eventTypeId + "}";
    }
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogItemImpl)) {
            return false;
        }
        LogItemImpl logItemImpl = (LogItemImpl) obj;
        // Nullable fields use a null-safe comparison, while eventTypeId and isError are compared
        // directly.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.coolerId, logItemImpl.coolerId) || !kotlin.jvm.internal.Intrinsics.areEqual(this.coolerName, logItemImpl.coolerName) || !kotlin.jvm.internal.Intrinsics.areEqual(this.bottlerAssetName, logItemImpl.bottlerAssetName) || this.eventTypeId != logItemImpl.eventTypeId || !kotlin.jvm.internal.Intrinsics.areEqual(this.logText, logItemImpl.logText) || this.isError != logItemImpl.isError || !kotlin.jvm.internal.Intrinsics.areEqual(this.timestampUtc, logItemImpl.timestampUtc)) {
            return false;
        }
        return true;
    }
    public int hashCode() {
        Long l = this.coolerId;
        int hashCode = (l != null ? l.hashCode() : 0) * 31;
        String str = this.coolerName;
        // Folds the fields with the multiplier 31 in constructor order; a null coolerId or
        // coolerName adds 0.
        int hashCode2 = (((((((hashCode + (str != null ? str.hashCode() : 0)) * 31) + this.bottlerAssetName.hashCode()) * 31) + this.eventTypeId) * 31) + this.logText.hashCode()) * 31;
        boolean error = this.isError;
        // The error flag adds 1 when true and 0 when false before the next multiply, and a null
        // timestampUtc adds 0 at the end.
        int i = error ? 1 : 0;
        int i4 = (hashCode2 + i) * 31;
        Long l2 = this.timestampUtc;
        return i4 + (l2 != null ? l2.hashCode() : 0);
    }
    private final String bottlerAssetName;
    private final Long coolerId;
    private final String coolerName;
    private final int eventTypeId;
    private final boolean isError;
    private final String logText;
    private final Long timestampUtc;
}
