/*
 * Value object for a location log row in which the id is part of the constructed state: a nullable
 * Integer passed in, never changed, and included in equals, hashCode and toString. That differs
 * from LocationLogData, whose id is set later and ignored by those methods. The second constructor
 * supplies default arguments, turning a flag in its mask into a null id before delegating to the
 * main constructor.
 */
package app.location;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocationLogEntity {
    /**
     * Null means no id; it equals only another null id and hashes as 0.
     */
    private final Integer id;
    private final Date logTime;
    private final String controllerId;
    private final String coolerId;
    private final long acquireStart;
    private final long lastContact;
    private final String appVersion;
    private final Integer appVersionCode;
    private final String androidVersion;
    private final String method;
    private final String data;

    /**
     * Rejects null logTime, controllerId, appVersion, androidVersion and data the same way
     * LocationLogData does; id, coolerId, appVersionCode and method may be null.
     */
    public LocationLogEntity(Integer id, Date logTime, String controllerId, String coolerId, long acquireStart, long lastContact, String appVersion, Integer appVersionCode, String androidVersion, String method, String data) {
        Intrinsics.checkNotNullParameter(logTime, "logTime");
        Intrinsics.checkNotNullParameter(controllerId, "controllerId");
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(androidVersion, "androidVersion");
        Intrinsics.checkNotNullParameter(data, "data");
        this.id = id;
        this.logTime = logTime;
        this.controllerId = controllerId;
        this.coolerId = coolerId;
        this.acquireStart = acquireStart;
        this.lastContact = lastContact;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.androidVersion = androidVersion;
        this.method = method;
        this.data = data;
    }

    public final Integer getId() {
        return this.id;
    }

    public final Date getLogTime() {
        return this.logTime;
    }

    public final String getControllerId() {
        return this.controllerId;
    }

    public final String getCoolerId() {
        return this.coolerId;
    }

    public final long getAcquireStart() {
        return this.acquireStart;
    }

    public final long getLastContact() {
        return this.lastContact;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final Integer getAppVersionCode() {
        return this.appVersionCode;
    }

    public final String getAndroidVersion() {
        return this.androidVersion;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getData() {
        return this.data;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof LocationLogEntity)) {
            return false;
        }
        LocationLogEntity other = (LocationLogEntity) that;
        // id is compared first, so entities with identical column values but different ids are
        // unequal, and a null id differs from any set one.
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logTime, other.logTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.controllerId, other.controllerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coolerId, other.coolerId)) {
            return false;
        }
        // The long fields compare by value with !=; the rest go through Intrinsics.areEqual, which
        // accepts nulls.
        if (this.acquireStart != other.acquireStart) {
            return false;
        }
        if (this.lastContact != other.lastContact) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersion, other.appVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersionCode, other.appVersionCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.androidVersion, other.androidVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.method, other.method)) {
            return false;
        }
        return Intrinsics.areEqual(this.data, other.data);
    }

    @Override
    public int hashCode() {
        // Starts from the id's hash, or 0 when null, then folds in each remaining field with
        // factor 31 in equals order. Example: with a null id the first term is 0, so the result
        // depends only on the other ten fields.
        return ((((((((((this.id == null ? 0 : this.id.hashCode()) * 31 + this.logTime.hashCode()) * 31 + this.controllerId.hashCode()) * 31 + (this.coolerId == null ? 0 : this.coolerId.hashCode())) * 31 + Long.hashCode(this.acquireStart)) * 31 + Long.hashCode(this.lastContact)) * 31 + this.appVersion.hashCode()) * 31 + (this.appVersionCode == null ? 0 : this.appVersionCode.hashCode())) * 31 + this.androidVersion.hashCode()) * 31 + (this.method == null ? 0 : this.method.hashCode())) * 31 + this.data.hashCode();
    }

    @Override
    public String toString() {
        // Unlike LocationLogData, the text starts with the id.
        return "LocationLogEntity(id=" + this.id + ", logTime=" + this.logTime + ", controllerId=" + this.controllerId + ", coolerId=" + this.coolerId + ", acquireStart=" + this.acquireStart + ", lastContact=" + this.lastContact + ", appVersion=" + this.appVersion + ", appVersionCode=" + this.appVersionCode + ", androidVersion=" + this.androidVersion + ", method=" + this.method + ", data=" + this.data + ")";
    }

    // Constructor for default arguments: bit 0 of the mask leaves the id null.
    public LocationLogEntity(Integer id, Date logTime, String controllerId, String coolerId, long acquireStart, long lastContact, String appVersion, Integer appVersionCode, String androidVersion, String method, String data, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: mask 1 replaces any passed id with null, mask 0 keeps it, and bits other than
        // bit 0 have no effect here; the marker is not read.
        this((defaultsMask & 1) != 0 ? null : id, logTime, controllerId, coolerId, acquireStart, lastContact, appVersion, appVersionCode, androidVersion, method, data);
    }
}
