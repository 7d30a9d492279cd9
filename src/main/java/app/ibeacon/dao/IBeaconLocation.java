/*
 * Holds one immutable location record tied to a beacon sighting: the beacon identity (macAddress,
 * name, uuid, major, minor) under a bottlerId, local and UTC timestamps with a zone offset, an
 * acquisition time, a precise position with an accuracy radius and label, an optional coarse
 * position with its provider, and an optional id. Every field is final and set once in the
 * constructor, and the class adds only getters plus value-based equals, hashCode and toString. The
 * DAO in this package binds these getters into an insert and rebuilds instances from query rows
 * through the full constructor.
 */
package app.ibeacon.dao;

import kotlin.jvm.internal.Intrinsics;

public final class IBeaconLocation {
    /**
     * Scopes records: deleteOlderThan in the DAO removes rows by this value together with a UTC
     * cutoff.
     */
    private final int bottlerId;

    private final String macAddress;

    private final String name;

    private final String uuid;
    private final int major;
    private final int minor;
    /**
     * Stored in column lt, which is also the key toString prints it under.
     */
    private final long localTimestamp;
    /**
     * Stored in column ut. The DAO orders pages by it ascending and deletes rows at or before a
     * given value of it.
     */
    private final long utcTimestamp;
    private final int tzOffset;
    private final long acquireTimeSecs;
    private final double locationLatitude;
    private final double locationLongitude;
    /**
     * Kept as a float but bound as a double by the DAO and read back with getFloat. equals
     * compares it with Float.compare.
     */
    private final float accuracyRadius;

    private final String accuracy;
    /**
     * The two coarse coordinates and coarseProvider may each be null on their own. equals,
     * hashCode and the DAO all handle null for them.
     */
    private final Double coarseLocationLatitude;
    private final Double coarseLocationLongitude;
    private final String coarseProvider;
    /**
     * May be null. The DAO binds a null id as SQL NULL into column id.
     */
    private final Long id;

    /**
     * Takes every field positionally in column order, the same order the DAO uses when it rebuilds
     * rows from a cursor.
     */
    public IBeaconLocation(int bottlerId, String macAddress, String name, String uuid, int major, int minor, long localTimestamp, long utcTimestamp, int tzOffset, long acquireTimeSecs, double locationLatitude, double locationLongitude, float accuracyRadius, String accuracy, Double coarseLocationLatitude, Double coarseLocationLongitude, String coarseProvider, Long id) {
        // macAddress, name, uuid and accuracy go through Intrinsics.g before any field is assigned.
        // hashCode dereferences all four without a null check, so none of them may be null.
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(accuracy, "accuracy");
        this.bottlerId = bottlerId;
        this.macAddress = macAddress;
        this.name = name;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.localTimestamp = localTimestamp;
        this.utcTimestamp = utcTimestamp;
        this.tzOffset = tzOffset;
        this.acquireTimeSecs = acquireTimeSecs;
        this.locationLatitude = locationLatitude;
        this.locationLongitude = locationLongitude;
        this.accuracyRadius = accuracyRadius;
        this.accuracy = accuracy;
        this.coarseLocationLatitude = coarseLocationLatitude;
        this.coarseLocationLongitude = coarseLocationLongitude;
        this.coarseProvider = coarseProvider;
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        // The identity check skips all 18 field comparisons.
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof IBeaconLocation)) {
            return false;
        }
        IBeaconLocation object = (IBeaconLocation) other;
        // Doubles and the float go through compare rather than ==, so NaN equals NaN while 0.0 and
        // -0.0 differ. For example, latitudes 0.0 and -0.0 give Double.compare 1, which makes
        // equals false. Nullable fields use a null-aware comparison, so two null ids match.
        return this.bottlerId == object.bottlerId
                && Intrinsics.areEqual(this.macAddress, object.macAddress)
                && Intrinsics.areEqual(this.name, object.name)
                && Intrinsics.areEqual(this.uuid, object.uuid)
                && this.major == object.major
                && this.minor == object.minor
                && this.localTimestamp == object.localTimestamp
                && this.utcTimestamp == object.utcTimestamp
                && this.tzOffset == object.tzOffset
                && this.acquireTimeSecs == object.acquireTimeSecs
                && Double.compare(this.locationLatitude, object.locationLatitude) == 0
                && Double.compare(this.locationLongitude, object.locationLongitude) == 0
                && Float.compare(this.accuracyRadius, object.accuracyRadius) == 0
                && Intrinsics.areEqual(this.accuracy, object.accuracy)
                && Intrinsics.areEqual(this.coarseLocationLatitude, object.coarseLocationLatitude)
                && Intrinsics.areEqual(this.coarseLocationLongitude, object.coarseLocationLongitude)
                && Intrinsics.areEqual(this.coarseProvider, object.coarseProvider)
                && Intrinsics.areEqual(this.id, object.id);
    }

    public final long getAcquireTimeSecs() {
        return this.acquireTimeSecs;
    }

    public final double getLocationLatitude() {
        return this.locationLatitude;
    }

    public final double getLocationLongitude() {
        return this.locationLongitude;
    }

    public final float getAccuracyRadius() {
        return this.accuracyRadius;
    }

    public final String getAccuracy() {
        return this.accuracy;
    }

    public final Double getCoarseLocationLatitude() {
        return this.coarseLocationLatitude;
    }

    public final Double getCoarseLocationLongitude() {
        return this.coarseLocationLongitude;
    }

    public final String getCoarseProvider() {
        return this.coarseProvider;
    }

    public final Long getId() {
        return this.id;
    }

    @Override
    public int hashCode() {
        // Folds the same 18 fields that equals uses, in the same order, with multiplier 31, so
        // equal objects hash alike, and int overflow simply wraps. The four strings checked in the
        // constructor are dereferenced here without a null guard.
        int result = ((((((((((this.bottlerId * 31) + this.macAddress.hashCode()) * 31) + this.name.hashCode()) * 31) + this.uuid.hashCode()) * 31) + this.major) * 31) + this.minor) * 31;
        // Long.hashCode xors the high and low 32 bits, so a timestamp of 5 contributes 5.
        result = ((result + Long.hashCode(this.localTimestamp)) * 31) + Long.hashCode(this.utcTimestamp);
        result = ((((result * 31) + this.tzOffset) * 31) + Long.hashCode(this.acquireTimeSecs)) * 31;
        // Double.hashCode and Float.floatToIntBits agree with the compare-based equality, so -0.0
        // and 0.0 hash differently. Null coarse coordinates contribute 0.
        result = ((((((((((result + Double.hashCode(this.locationLatitude)) * 31) + Double.hashCode(this.locationLongitude)) * 31) + Float.floatToIntBits(this.accuracyRadius)) * 31) + this.accuracy.hashCode()) * 31) + (this.coarseLocationLatitude == null ? 0 : this.coarseLocationLatitude.hashCode())) * 31) + (this.coarseLocationLongitude == null ? 0 : this.coarseLocationLongitude.hashCode());
        result = ((result * 31) + (this.coarseProvider == null ? 0 : this.coarseProvider.hashCode())) * 31;
        // A null id adds 0 to the final sum.
        return result + (this.id != null ? this.id.hashCode() : 0);
    }

    public final int getBottlerId() {
        return this.bottlerId;
    }

    public final String getMacAddress() {
        return this.macAddress;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final int getMajor() {
        return this.major;
    }

    public final int getMinor() {
        return this.minor;
    }

    public final long getLocalTimestamp() {
        return this.localTimestamp;
    }

    public final long getUtcTimestamp() {
        return this.utcTimestamp;
    }

    public final int getTzOffset() {
        return this.tzOffset;
    }

    @Override
    public String toString() {
        final int bottlerId = this.bottlerId;
        final String macAddress = this.macAddress;
        final String name = this.name;
        final String uuid = this.uuid;
        final int major = this.major;
        final int minor = this.minor;
        final long localTimestamp = this.localTimestamp;
        final long utcTimestamp = this.utcTimestamp;
        final int tzOffset = this.tzOffset;
        final long acquireTimeSecs = this.acquireTimeSecs;
        final double locationLatitude = this.locationLatitude;
        final double locationLongitude = this.locationLongitude;
        final float accuracyRadius = this.accuracyRadius;
        final String accuracy = this.accuracy;
        final Double coarseLocationLatitude = this.coarseLocationLatitude;
        final Double coarseLocationLongitude = this.coarseLocationLongitude;
        final String coarseProvider = this.coarseProvider;
        final Long id = this.id;
        // localTimestamp and utcTimestamp print under their column names lt and ut. Nullable
        // fields print as null.
        return "IBeaconLocation(bottlerId=" + bottlerId + ", macAddress=" + macAddress + ", name=" + name + ", uuid=" + uuid + ", major=" + major + ", minor=" + minor + ", lt=" + localTimestamp + ", ut=" + utcTimestamp + ", tzOffset=" + tzOffset + ", acquireTimeSecs=" + acquireTimeSecs + ", locationLatitude=" + locationLatitude + ", locationLongitude=" + locationLongitude + ", accuracyRadius=" + accuracyRadius + ", accuracy=" + accuracy + ", coarseLocationLatitude=" + coarseLocationLatitude + ", coarseLocationLongitude=" + coarseLocationLongitude + ", coarseProvider=" + coarseProvider + ", id=" + id + ")";
    }

    // Default-argument constructor: when bit 17 of the mask is set, id is left null.
    public IBeaconLocation(int bottlerId, String macAddress, String name, String uuid, int major, int minor, long localTimestamp, long utcTimestamp, int tzOffset, long acquireTimeSecs, double locationLatitude, double locationLongitude, float accuracyRadius, String accuracy, Double coarseLocationLatitude, Double coarseLocationLongitude, String coarseProvider, Long id, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // All other arguments pass through unchanged and marker is ignored, so callers of this
        // form still supply every other value.
        this(bottlerId, macAddress, name, uuid, major, minor, localTimestamp, utcTimestamp, tzOffset, acquireTimeSecs, locationLatitude, locationLongitude, accuracyRadius, accuracy, coarseLocationLatitude, coarseLocationLongitude, coarseProvider, (mask & 0x20000) != 0 ? null : id);
    }
}
