/*
 * Holds a snapshot of one controller that cannot change once built, around a required MAC address:
 * signal strength, scan and in-range times with their timezone offsets, visit and force-download
 * flags, and upload, download and download-complete times for history and log data, most also kept
 * in a raw form. Getters either return a field directly or combine two fields through the UtilsKt
 * min/max helpers or a switch on SyOSDataType. Equality, hashing and the string form all cover the
 * same twenty fields, so two snapshots match only when every value matches.
 */
package syos.data;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.assettrackle.syos.SyOSDataType;
import com.dravalix.scs.assettrackle.syos.UtilsKt;

import kotlin.NoWhenBranchMatchedException;

/**
 * The class is final and so is every field, so changing any value means building a new instance.
 */
public final class SyOSController {
    /**
     * The only field that must be non-null; the constructor rejects null, and hashCode calls its
     * hashCode without a check.
     */
    private final String macAddress;

    /**
     * Boxed like most fields, so null stands for an absent value; equals and hashCode treat null
     * as a value of its own.
     */
    private final Integer rssi;

    private final Long lastScannedTimestamp;

    /**
     * Stored and returned apart from lastScannedTimestamp, with no conversion between the two.
     */
    private final Integer lastScannedTimezoneOffset;

    private final Long lastStatusUpdateTimestamp;

    private final Long lastLocationUpdateTimestamp;

    /**
     * visitStarted and forceDownload are the only primitive fields, so they can never be null and
     * hash as 1 or 0.
     */
    private final boolean visitStarted;

    private final Long inRangeTimestamp;

    private final Integer inRangeTimezoneOffset;

    private final boolean forceDownload;

    /**
     * The four non-raw upload and download times feed the getLatest*Timestamp methods, one
     * uploaded and one downloaded value per data type.
     */
    private final Long lastDownloadedHistoryTimestamp;

    private final Long lastDownloadedLogTimestamp;

    private final Long lastUploadedHistoryTimestamp;

    private final Long lastUploadedLogTimestamp;

    /**
     * Both complete times are read only together, through getEarliestDownloadCompleteTimestamp.
     */
    private final Long lastHistoryDownloadCompleteTimestamp;

    private final Long lastLogDownloadCompleteTimestamp;

    /**
     * Raw counterparts of the four times above; no getter mixes a raw value with a non-raw one.
     */
    private final Long lastDownloadedHistoryRawTimestamp;

    private final Long lastDownloadedLogRawTimestamp;

    private final Long lastUploadedHistoryRawTimestamp;

    private final Long lastUploadedLogRawTimestamp;

    /**
     * Only macAddress is checked; every other reference argument is stored as given, including
     * null.
     */
    public SyOSController(String macAddress, Integer rssi, Long lastScannedTimestamp, Integer lastScannedTimezoneOffset, Long lastStatusUpdateTimestamp, Long lastLocationUpdateTimestamp, boolean visitStarted, Long inRangeTimestamp, Integer inRangeTimezoneOffset, boolean forceDownload, Long lastDownloadedHistoryTimestamp, Long lastDownloadedLogTimestamp, Long lastUploadedHistoryTimestamp, Long lastUploadedLogTimestamp, Long lastHistoryDownloadCompleteTimestamp, Long lastLogDownloadCompleteTimestamp, Long lastDownloadedHistoryRawTimestamp, Long lastDownloadedLogRawTimestamp, Long lastUploadedHistoryRawTimestamp, Long lastUploadedLogRawTimestamp) {
        // Throws before any field is assigned, so no instance ever exists with a null macAddress.
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        this.macAddress = macAddress;
        this.rssi = rssi;
        this.lastScannedTimestamp = lastScannedTimestamp;
        this.lastScannedTimezoneOffset = lastScannedTimezoneOffset;
        this.lastStatusUpdateTimestamp = lastStatusUpdateTimestamp;
        this.lastLocationUpdateTimestamp = lastLocationUpdateTimestamp;
        this.visitStarted = visitStarted;
        this.inRangeTimestamp = inRangeTimestamp;
        this.inRangeTimezoneOffset = inRangeTimezoneOffset;
        this.forceDownload = forceDownload;
        this.lastDownloadedHistoryTimestamp = lastDownloadedHistoryTimestamp;
        this.lastDownloadedLogTimestamp = lastDownloadedLogTimestamp;
        this.lastUploadedHistoryTimestamp = lastUploadedHistoryTimestamp;
        this.lastUploadedLogTimestamp = lastUploadedLogTimestamp;
        this.lastHistoryDownloadCompleteTimestamp = lastHistoryDownloadCompleteTimestamp;
        this.lastLogDownloadCompleteTimestamp = lastLogDownloadCompleteTimestamp;
        this.lastDownloadedHistoryRawTimestamp = lastDownloadedHistoryRawTimestamp;
        this.lastDownloadedLogRawTimestamp = lastDownloadedLogRawTimestamp;
        this.lastUploadedHistoryRawTimestamp = lastUploadedHistoryRawTimestamp;
        this.lastUploadedLogRawTimestamp = lastUploadedLogRawTimestamp;
    }

    public boolean isForceDownload() {
        return this.forceDownload;
    }

    public Long getLatestHistoryRawTimestamp() {
        // Passes the uploaded raw history time first and the downloaded one second to
        // UtilsKt.maxOf, then casts its result back to Long.
        return (Long)UtilsKt.maxOf(new Long[]{this.lastUploadedHistoryRawTimestamp, this.lastDownloadedHistoryRawTimestamp});
    }

    public Long getLatestHistoryTimestamp() {
        // Same combination as getLatestHistoryRawTimestamp, over the non-raw history fields.
        return (Long)UtilsKt.maxOf(new Long[]{this.lastUploadedHistoryTimestamp, this.lastDownloadedHistoryTimestamp});
    }

    public Long getInRangeTimestamp() {
        return this.inRangeTimestamp;
    }

    public Integer getInRangeTimezoneOffset() {
        return this.inRangeTimezoneOffset;
    }

    public Long getLastScannedTimestamp() {
        return this.lastScannedTimestamp;
    }

    public Integer getLastScannedTimezoneOffset() {
        return this.lastScannedTimezoneOffset;
    }

    public Long getEarliestDownloadCompleteTimestamp() {
        // Uses minOf, and unlike the getLatest methods it compares across the two data types,
        // history against log, not upload against download.
        return (Long)UtilsKt.minOf(new Long[]{this.lastHistoryDownloadCompleteTimestamp, this.lastLogDownloadCompleteTimestamp});
    }

    public Long getLastStatusUpdateTimestamp() {
        return this.lastStatusUpdateTimestamp;
    }

    /**
     * Selects the raw upload time for one data type; History and Log are the only handled
     * constants.
     */
    public Long getLastUploadedRawTimestamp(SyOSDataType type) {
        // Checked before the switch, because switching on a null enum would otherwise throw a
        // NullPointerException naming no parameter.
        Intrinsics.checkNotNullParameter(type, "type");
        Long timestamp;
        switch(type) {
            case History:
                timestamp = this.lastUploadedHistoryRawTimestamp;
                break;
            case Log:
                timestamp = this.lastUploadedLogRawTimestamp;
                break;
            // Any constant other than History and Log lands here and throws, so a new SyOSDataType
            // constant needs its own case in this method and in getLastUploadedTimestamp.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return timestamp;
    }

    /**
     * Same selection as getLastUploadedRawTimestamp, returning the non-raw field instead.
     */
    public Long getLastUploadedTimestamp(SyOSDataType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        Long timestamp;
        switch(type) {
            case History:
                timestamp = this.lastUploadedHistoryTimestamp;
                break;
            case Log:
                timestamp = this.lastUploadedLogTimestamp;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return timestamp;
    }

    public Long getLatestLogRawTimestamp() {
        // Log counterpart of getLatestHistoryRawTimestamp, with the uploaded value again placed
        // first.
        return (Long)UtilsKt.maxOf(new Long[]{this.lastUploadedLogRawTimestamp, this.lastDownloadedLogRawTimestamp});
    }

    public Long getLatestLogTimestamp() {
        // Log counterpart of getLatestHistoryTimestamp.
        return (Long)UtilsKt.maxOf(new Long[]{this.lastUploadedLogTimestamp, this.lastDownloadedLogTimestamp});
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public Integer getRssi() {
        return this.rssi;
    }

    public boolean isVisitStarted() {
        return this.visitStarted;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; string concatenation prints null fields as null.
        return "SyOSController(macAddress=" + this.macAddress + ", rssi=" + this.rssi + ", lastScannedTimestamp=" + this.lastScannedTimestamp + ", lastScannedTimezoneOffset=" + this.lastScannedTimezoneOffset + ", lastStatusUpdateTimestamp=" + this.lastStatusUpdateTimestamp + ", lastLocationUpdateTimestamp=" + this.lastLocationUpdateTimestamp + ", visitStarted=" + this.visitStarted + ", inRangeTimestamp=" + this.inRangeTimestamp + ", inRangeTimezoneOffset=" + this.inRangeTimezoneOffset + ", forceDownload=" + this.forceDownload + ", lastDownloadedHistoryTimestamp=" + this.lastDownloadedHistoryTimestamp + ", lastDownloadedLogTimestamp=" + this.lastDownloadedLogTimestamp + ", lastUploadedHistoryTimestamp=" + this.lastUploadedHistoryTimestamp + ", lastUploadedLogTimestamp=" + this.lastUploadedLogTimestamp + ", lastHistoryDownloadCompleteTimestamp=" + this.lastHistoryDownloadCompleteTimestamp + ", lastLogDownloadCompleteTimestamp=" + this.lastLogDownloadCompleteTimestamp + ", lastDownloadedHistoryRawTimestamp=" + this.lastDownloadedHistoryRawTimestamp + ", lastDownloadedLogRawTimestamp=" + this.lastDownloadedLogRawTimestamp + ", lastUploadedHistoryRawTimestamp=" + this.lastUploadedHistoryRawTimestamp + ", lastUploadedLogRawTimestamp=" + this.lastUploadedLogRawTimestamp + ")";
    }

    @Override
    public int hashCode() {
        // macAddress seeds the hash directly, which is why it must be non-null; each later field
        // multiplies the running value by 31 and adds its own hash, 0 for null or false and 1 for
        // true. Example: if macAddress hashes to h and every other field is null or false, the
        // result is h times 31 to the 19th power, wrapping on int overflow.
        int result = this.macAddress.hashCode();
        result = result * 31 + (this.rssi == null ? 0 : this.rssi.hashCode());
        result = result * 31 + (this.lastScannedTimestamp == null ? 0 : this.lastScannedTimestamp.hashCode());
        result = result * 31 + (this.lastScannedTimezoneOffset == null ? 0 : this.lastScannedTimezoneOffset.hashCode());
        result = result * 31 + (this.lastStatusUpdateTimestamp == null ? 0 : this.lastStatusUpdateTimestamp.hashCode());
        result = result * 31 + (this.lastLocationUpdateTimestamp == null ? 0 : this.lastLocationUpdateTimestamp.hashCode());
        result = result * 31 + (this.visitStarted ? 1 : 0);
        result = result * 31 + (this.inRangeTimestamp == null ? 0 : this.inRangeTimestamp.hashCode());
        result = result * 31 + (this.inRangeTimezoneOffset == null ? 0 : this.inRangeTimezoneOffset.hashCode());
        result = result * 31 + (this.forceDownload ? 1 : 0);
        result = result * 31 + (this.lastDownloadedHistoryTimestamp == null ? 0 : this.lastDownloadedHistoryTimestamp.hashCode());
        result = result * 31 + (this.lastDownloadedLogTimestamp == null ? 0 : this.lastDownloadedLogTimestamp.hashCode());
        result = result * 31 + (this.lastUploadedHistoryTimestamp == null ? 0 : this.lastUploadedHistoryTimestamp.hashCode());
        result = result * 31 + (this.lastUploadedLogTimestamp == null ? 0 : this.lastUploadedLogTimestamp.hashCode());
        result = result * 31 + (this.lastHistoryDownloadCompleteTimestamp == null ? 0 : this.lastHistoryDownloadCompleteTimestamp.hashCode());
        result = result * 31 + (this.lastLogDownloadCompleteTimestamp == null ? 0 : this.lastLogDownloadCompleteTimestamp.hashCode());
        result = result * 31 + (this.lastDownloadedHistoryRawTimestamp == null ? 0 : this.lastDownloadedHistoryRawTimestamp.hashCode());
        result = result * 31 + (this.lastDownloadedLogRawTimestamp == null ? 0 : this.lastDownloadedLogRawTimestamp.hashCode());
        result = result * 31 + (this.lastUploadedHistoryRawTimestamp == null ? 0 : this.lastUploadedHistoryRawTimestamp.hashCode());
        result = result * 31 + (this.lastUploadedLogRawTimestamp == null ? 0 : this.lastUploadedLogRawTimestamp.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut, so a snapshot always equals itself without comparing fields.
        if (this == o) {
            return true;
        }
        // instanceof is also false for null; because the class is final, no subclass can make
        // equality asymmetric.
        if (!(o instanceof SyOSController)) {
            return false;
        }
        SyOSController other = (SyOSController) o;
        // Intrinsics.areEqual compares null-safely, so two null fields count as equal; these are
        // exactly the fields hashCode uses, which keeps the two methods consistent.
        return Intrinsics.areEqual(this.macAddress, other.macAddress)
                && Intrinsics.areEqual(this.rssi, other.rssi)
                && Intrinsics.areEqual(this.lastScannedTimestamp, other.lastScannedTimestamp)
                && Intrinsics.areEqual(this.lastScannedTimezoneOffset, other.lastScannedTimezoneOffset)
                && Intrinsics.areEqual(this.lastStatusUpdateTimestamp, other.lastStatusUpdateTimestamp)
                && Intrinsics.areEqual(this.lastLocationUpdateTimestamp, other.lastLocationUpdateTimestamp)
                && this.visitStarted == other.visitStarted
                && Intrinsics.areEqual(this.inRangeTimestamp, other.inRangeTimestamp)
                && Intrinsics.areEqual(this.inRangeTimezoneOffset, other.inRangeTimezoneOffset)
                && this.forceDownload == other.forceDownload
                && Intrinsics.areEqual(this.lastDownloadedHistoryTimestamp, other.lastDownloadedHistoryTimestamp)
                && Intrinsics.areEqual(this.lastDownloadedLogTimestamp, other.lastDownloadedLogTimestamp)
                && Intrinsics.areEqual(this.lastUploadedHistoryTimestamp, other.lastUploadedHistoryTimestamp)
                && Intrinsics.areEqual(this.lastUploadedLogTimestamp, other.lastUploadedLogTimestamp)
                && Intrinsics.areEqual(this.lastHistoryDownloadCompleteTimestamp, other.lastHistoryDownloadCompleteTimestamp)
                && Intrinsics.areEqual(this.lastLogDownloadCompleteTimestamp, other.lastLogDownloadCompleteTimestamp)
                && Intrinsics.areEqual(this.lastDownloadedHistoryRawTimestamp, other.lastDownloadedHistoryRawTimestamp)
                && Intrinsics.areEqual(this.lastDownloadedLogRawTimestamp, other.lastDownloadedLogRawTimestamp)
                && Intrinsics.areEqual(this.lastUploadedHistoryRawTimestamp, other.lastUploadedHistoryRawTimestamp)
                && Intrinsics.areEqual(this.lastUploadedLogRawTimestamp, other.lastUploadedLogRawTimestamp);
    }
}
