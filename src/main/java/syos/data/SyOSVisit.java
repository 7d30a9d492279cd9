/*
 * Immutable record of one visit: a MAC address, local and UTC start and end times, a timestamp, a
 * timezone offset, an external-scanner flag, an RSSI and a nullable id. SyOSVisitDaoImpl binds
 * these getters into the SyOSVisit table and rebuilds instances from cursor rows through the
 * ten-argument constructor. equals and hashCode use all ten fields, so a visit with a null id
 * never equals an otherwise identical visit whose id is 5.
 */
package syos.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final public class SyOSVisit {
    private final String macAddress;
    private final long startLocalTimestamp;
    private final long endLocalTimestamp;
    private final long startTimestampUtc;
    private final long endTimestampUtc;
    private final long timestamp;
    private final int tzOffset;
    private final boolean externalBleScanner;
    private final int rssi;
    /**
     * Boxed so it can be null. The DAO binds null as SQL NULL and reads NULL back as null.
     */
    private final java.lang.Long id;

    /**
     * Stores the arguments unchanged with no validation; the DAO's getPage calls it with every
     * column value.
     */
    public SyOSVisit(String macAddress, long startLocalTimestamp, long endLocalTimestamp,
                     long startTimestampUtc, long endTimestampUtc, long timestamp, int tzOffset,
                     boolean externalBleScanner, int rssi, java.lang.Long id) {
        this.macAddress = macAddress;
        this.startLocalTimestamp = startLocalTimestamp;
        this.endLocalTimestamp = endLocalTimestamp;
        this.startTimestampUtc = startTimestampUtc;
        this.endTimestampUtc = endTimestampUtc;
        this.timestamp = timestamp;
        this.tzOffset = tzOffset;
        this.externalBleScanner = externalBleScanner;
        this.rssi = rssi;
        this.id = id;
    }

    // Default-argument constructor: bit 9 of the mask means id was omitted
    public SyOSVisit(String macAddress, long startLocalTimestamp, long endLocalTimestamp,
                     long startTimestampUtc, long endTimestampUtc, long timestamp, int tzOffset,
                     boolean externalBleScanner, int rssi, java.lang.Long id, int mask, DefaultConstructorMarker marker) {
        // Only the id bit of the mask is tested, and every other bit is ignored. A mask of 512
        // passes null even when an id is supplied, while a mask of 0 keeps the supplied id.
        this(macAddress, startLocalTimestamp, endLocalTimestamp, startTimestampUtc, endTimestampUtc, timestamp, tzOffset, externalBleScanner, rssi, ((mask & 512) != 0 ? (Long) null : id));
    }

    public final long getEndLocalTimestamp() {
        return this.endLocalTimestamp;
    }

    public final long getEndTimestampUtc() {
        return this.endTimestampUtc;
    }

    public final boolean isExternalBleScanner() {
        return this.externalBleScanner;
    }

    public final java.lang.Long getId() {
        return this.id;
    }

    public final String getMacAddress() {
        return this.macAddress;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SyOSVisit)) {
            return false;
        } else {
            SyOSVisit visit = (SyOSVisit) other;
            if (!Intrinsics.areEqual(this.macAddress, visit.macAddress)) {
                return false;
            } else if (this.startLocalTimestamp != visit.startLocalTimestamp) {
                return false;
            } else if (this.endLocalTimestamp != visit.endLocalTimestamp) {
                return false;
            } else if (this.startTimestampUtc != visit.startTimestampUtc) {
                return false;
            } else if (this.endTimestampUtc != visit.endTimestampUtc) {
                return false;
            } else if (this.timestamp != visit.timestamp) {
                return false;
            } else if (this.tzOffset != visit.tzOffset) {
                return false;
            } else if (this.externalBleScanner != visit.externalBleScanner) {
                return false;
            } else if (this.rssi != visit.rssi) {
                return false;
            } else {
                return Intrinsics.areEqual(this.id, visit.id);
            }
        }
    }

    public final int getRssi() {
        return this.rssi;
    }

    public final long getStartLocalTimestamp() {
        return this.startLocalTimestamp;
    }

    public final long getStartTimestampUtc() {
        return this.startTimestampUtc;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result with a multiplier of 31, in the same order equals
        // checks them, so equal visits produce equal hashes.
        int result = this.macAddress.hashCode();
        result = result * 31 + java.lang.Long.hashCode(this.startLocalTimestamp);
        result = result * 31 + java.lang.Long.hashCode(this.endLocalTimestamp);
        result = result * 31 + java.lang.Long.hashCode(this.startTimestampUtc);
        result = result * 31 + java.lang.Long.hashCode(this.endTimestampUtc);
        result = result * 31 + java.lang.Long.hashCode(this.timestamp);
        result = result * 31 + this.tzOffset;
        // The flag contributes 1 when true and 0 when false, so two visits that differ only in
        // this flag differ by 1 before the final multiplication by 31.
        result = result * 31 + (this.externalBleScanner ? 1 : 0);
        result = result * 31 + this.rssi;
        java.lang.Long currentId = this.id;
        int idHash;
        if (currentId == null) {
            // A null id contributes 0, mirroring how equals treats two null ids as equal.
            idHash = 0;
        } else {
            idHash = currentId.hashCode();
        }

        return result * 31 + idHash;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getTzOffset() {
        return this.tzOffset;
    }

    @Override
    public String toString() {
        // Lists every field as name=value inside SyOSVisit(...), and a null id prints as null.
        return "SyOSVisit(macAddress=" + this.macAddress + ", startLocalTimestamp=" + this.startLocalTimestamp + ", endLocalTimestamp=" + this.endLocalTimestamp + ", startTimestampUtc=" + this.startTimestampUtc + ", endTimestampUtc=" + this.endTimestampUtc + ", timestamp=" + this.timestamp + ", tzOffset=" + this.tzOffset + ", externalBleScanner=" + this.externalBleScanner + ", rssi=" + this.rssi + ", id=" + this.id + ")";
    }
}
