/*
 * Holds one immutable beacon visit. It records the beacon identity under a bottlerId, start and
 * end times in both local and UTC form, a separate timestamp and a zone offset. It also records
 * whether an external BLE scanner made the sighting, the signal strength, and an optional id.
 * Every field is final and set once, and the class exposes getters plus value-based equals,
 * hashCode and toString over the same 15 fields in declaration order, so equal visits hash alike.
 */
package app.ibeacon.dao;

import kotlin.jvm.internal.Intrinsics;

public final class IBeaconVisit {
    private final int bottlerId;

    private final String macAddress;

    private final String name;

    private final String uuid;
    /**
     * major and minor are plain ints with no range check.
     */
    private final int major;
    private final int minor;
    /**
     * The local start and end pair with the UTC pair below. The constructor does not check that
     * start precedes end or that the two pairs agree.
     */
    private final long startLocalTimestamp;
    private final long endLocalTimestamp;
    private final long startTimestampUtc;
    private final long endTimestampUtc;
    /**
     * A time value separate from the start and end pairs; equals and hashCode treat it like any
     * other field.
     */
    private final long timestamp;
    private final int tzOffset;
    /**
     * Part of identity: two visits that differ only in this flag are unequal, and the flag adds 1
     * or 0 to the hash.
     */
    private final boolean externalBleScanner;
    /**
     * Stored as a plain int with no range check.
     */
    private final int rssi;
    /**
     * Nullable: equals matches two nulls, and hashCode maps null to 0.
     */
    private final Long id;

    /**
     * Takes all 15 values positionally. The default-argument constructor below forwards to it.
     */
    public IBeaconVisit(int bottlerId, String macAddress, String name, String uuid, int major, int minor, long startLocalTimestamp, long endLocalTimestamp, long startTimestampUtc, long endTimestampUtc, long timestamp, int tzOffset, boolean externalBleScanner, int rssi, Long id) {
        // macAddress, name and uuid go through Intrinsics.g before assignment. hashCode dereferences them
        // unguarded, so none of them may be null.
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.bottlerId = bottlerId;
        this.macAddress = macAddress;
        this.name = name;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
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

    public final int getBottlerId() { return this.bottlerId; }

    public final String getMacAddress() { return this.macAddress; }

    public final String getName() { return this.name; }

    public final String getUuid() { return this.uuid; }

    public final int getMajor() { return this.major; }

    public final int getMinor() { return this.minor; }

    public final long getStartLocalTimestamp() { return this.startLocalTimestamp; }

    public final long getEndLocalTimestamp() { return this.endLocalTimestamp; }

    public final long getStartTimestampUtc() { return this.startTimestampUtc; }

    public final long getEndTimestampUtc() { return this.endTimestampUtc; }

    public final long getTimestamp() { return this.timestamp; }

    public final int getTzOffset() { return this.tzOffset; }

    public final boolean isExternalBleScanner() { return this.externalBleScanner; }

    public final int getRssi() { return this.rssi; }

    public final Long getId() { return this.id; }

    // Default-argument constructor: when bit 14 of the mask is set, id is left null.
    public IBeaconVisit(int bottlerId, String macAddress, String name, String uuid, int major, int minor, long startLocalTimestamp, long endLocalTimestamp, long startTimestampUtc, long endTimestampUtc, long timestamp, int tzOffset, boolean externalBleScanner, int rssi, Long id, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // 0x4000 is 1 << 14, the zero-based position of id among the parameters, so only id can be
        // defaulted. All other arguments pass through unchanged and marker is ignored.
        this(bottlerId, macAddress, name, uuid, major, minor, startLocalTimestamp, endLocalTimestamp, startTimestampUtc, endTimestampUtc, timestamp, tzOffset, externalBleScanner, rssi, (mask & 0x4000) != 0 ? null : id);
    }


    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once; otherwise instanceof also rejects null.
        if (this != other) {
            if (!(other instanceof IBeaconVisit)) {
                return false;
            } else {
                IBeaconVisit visit = (IBeaconVisit)other;
                // Fields are compared in declaration order, and the first difference returns
                // false. The boxed id comes last, through Intrinsics.c.
                if (this.bottlerId != visit.bottlerId) {
                    return false;
                } else if (!Intrinsics.areEqual(this.macAddress, visit.macAddress)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.name, visit.name)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.uuid, visit.uuid)) {
                    return false;
                } else if (this.major != visit.major) {
                    return false;
                } else if (this.minor != visit.minor) {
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
                    // Reached only after all 14 preceding fields match.
                    return Intrinsics.areEqual(this.id, visit.id);
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order equals checks them, so equal
        // visits give equal hashes, and overflow wraps silently. macAddress, name and uuid are
        // dereferenced without a guard, relying on the constructor checks.
        int result = this.bottlerId;
        int partial = result * 31 + this.macAddress.hashCode();
        result = partial * 31 + this.name.hashCode();
        result = (result * 31 + this.uuid.hashCode()) * 31 + this.major;
        result = (result * 31 + this.minor) * 31;
        // Each long is reduced with Long.hashCode, the xor of its high and low 32 bits. For
        // example, 4294967297, which is 2^32 + 1, gives 1 xor 1 = 0.
        int longHash = Long.hashCode(this.startLocalTimestamp);
        result += longHash;
        result *= 31;
        longHash = Long.hashCode(this.endLocalTimestamp);
        result += longHash;
        result *= 31;
        longHash = Long.hashCode(this.startTimestampUtc);
        result += longHash;
        result *= 31;
        longHash = Long.hashCode(this.endTimestampUtc);
        result += longHash;
        result = (result * 31 + Long.hashCode(this.timestamp)) * 31 + this.tzOffset;
        result *= 31;
        // true adds 1 and false adds 0, unlike Boolean.hashCode, which gives 1231 or 1237.
        result += this.externalBleScanner ? 1 : 0;

        result = (result * 31 + this.rssi) * 31;
        // The partial variable is reused for the id term, and a null id contributes 0.
        partial = this.id == null ? 0 : this.id.hashCode();
        return result + partial;
    }

    @Override
    public String toString() {
        // Copies the fields to locals, then lists every field by name in the string; a null id
        // prints as null.
        int bottlerId = this.bottlerId;
        String macAddress = this.macAddress;
        String name = this.name;
        String uuid = this.uuid;
        int major = this.major;
        int minor = this.minor;
        long startLocalTimestamp = this.startLocalTimestamp;
        long endLocalTimestamp = this.endLocalTimestamp;
        long startTimestampUtc = this.startTimestampUtc;
        long endTimestampUtc = this.endTimestampUtc;
        long timestamp = this.timestamp;
        int tzOffset = this.tzOffset;
        boolean externalBleScanner = this.externalBleScanner;
        int rssi = this.rssi;
        Long id = this.id;
        return "IBeaconVisit(bottlerId=" + bottlerId + ", macAddress=" + macAddress + ", name=" + name + ", uuid=" + uuid + ", major=" + major + ", minor=" + minor + ", startLocalTimestamp=" + startLocalTimestamp + ", endLocalTimestamp=" + endLocalTimestamp + ", startTimestampUtc=" + startTimestampUtc + ", endTimestampUtc=" + endTimestampUtc + ", timestamp=" + timestamp + ", tzOffset=" + tzOffset + ", externalBleScanner=" + externalBleScanner + ", rssi=" + rssi + ", id=" + id + ")";
    }
}
